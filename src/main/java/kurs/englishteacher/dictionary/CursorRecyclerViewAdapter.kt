package kurs.englishteacher.dictionary

import android.content.Context
import android.database.Cursor
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView adapter over a Cursor: each position binds the cursor moved to that row.
 */
abstract class CursorRecyclerViewAdapter<VH : RecyclerView.ViewHolder>(context: Context) :
    RecyclerView.Adapter<VH>() {

    lateinit var cursor: Cursor
        private set

    abstract fun onBindViewHolder(holder: VH, cursor: Cursor)

    override fun onBindViewHolder(holder: VH, position: Int) {
        cursor.moveToPosition(position)
        onBindViewHolder(holder, cursor)
    }

    override fun getItemCount() = cursor.count

    /** Puts in a new cursor and closes the old one. */
    fun changeCursor(newCursor: Cursor) {
        swapCursor(newCursor)?.close()
    }

    /** Puts in a new cursor and returns the old one, not closed. */
    fun swapCursor(newCursor: Cursor): Cursor? {
        val old = if (::cursor.isInitialized) cursor else null
        cursor = newCursor
        notifyDataSetChanged()
        return old
    }
}
