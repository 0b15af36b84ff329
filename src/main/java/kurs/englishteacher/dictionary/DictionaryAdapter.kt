/*
 * Base for RecyclerView adapters that list dictionary words from a database cursor; subclasses
 * supply the query, the word lookup and deletion. Filter, favorite flag, order and sort are state
 * that getWordsListCursor reads, and each change swaps in a new cursor built from it. Column
 * indexes are resolved once from the first cursor. Each row is a SwipeLayout: a click edits the
 * word, a long press speaks it, and swiping reveals the delete and favorite controls.
 */
package kurs.englishteacher.dictionary

import android.app.Activity
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welretro.smartbook.shared.TTS
import kurs.englishteacher.R
import kurs.englishteacher.db.model.Word
import kurs.englishteacher.dialogs.DialogBuilder
import kurs.englishteacher.onClick
import kurs.englishteacher.views.SwipeLayout

abstract class DictionaryAdapter(protected val activity: Activity, val tts: TTS) :
    CursorRecyclerViewAdapter<DictionaryAdapter.ViewHolder>(activity) {

    protected val idColumnIndex: Int
    protected val wordColumnIndex: Int
    protected val posColumnIndex: Int
    protected val favoriteColumnIndex: Int
    protected val ratingColumnIndex: Int
    protected val translationColumnIndex: Int
    var order: Order
        protected set
    var sort: Sort
        protected set
    protected val translation = "translation"
    protected var favorite: Boolean = false
    protected var filter: String

    enum class Order(val column: String) {
        RATING("rating"), WORD("word"), TIME("_id")
    }

    enum class Sort {
        ASC, DESC
    }

    init {

        // Defaults are set before the first query because getWordsListCursor reads them. This runs
        // before any subclass constructor, so subclass properties are not initialized yet on this
        // first call.
        filter = ""
        sort = Sort.ASC
        order = Order.WORD

        changeCursor(getWordsListCursor(filter))
        // Indexes come only from the first cursor, so every later cursor must keep the same
        // columns; a missing column gives -1.
        idColumnIndex = cursor.getColumnIndex("_id")
        wordColumnIndex = cursor.getColumnIndex("word")
        posColumnIndex = cursor.getColumnIndex("part_of_speech")
        favoriteColumnIndex = cursor.getColumnIndex("favorite")
        ratingColumnIndex = cursor.getColumnIndex("rating")
        translationColumnIndex = cursor.getColumnIndex("translation")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(activity).inflate(R.layout.dictionary_item, parent, false)
        return ViewHolder(v)
    }

    abstract fun getWord(adapterPos: Int): Word?

    abstract fun getWordsListCursor(filter: String): Cursor

    fun close() {
        cursor.close()
    }

    fun filter(filter: String) {
        // Queries again only when the filter text actually changes.
        if (this.filter != filter) {
            this.filter = filter
            swapCursor(getWordsListCursor(filter))
        }
    }

    fun invalidate() {
        swapCursor(getWordsListCursor(filter))
    }

    fun orderBy(order: Order, sort: Sort) {
        this.sort = sort
        this.order = order
        swapCursor(getWordsListCursor(filter))
    }

    fun favorite() {
        // Each call flips the flag and queries again.
        this.favorite = !favorite
        swapCursor(getWordsListCursor(filter))
    }

    override fun getItemCount(): Int {
        return cursor.count
    }

    abstract fun delete(position: Int)

    override fun getItemId(position: Int): Long {
        // Ids are positions, so they change whenever the list is queried again or reordered.
        return position.toLong()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val swipeLayout: SwipeLayout
        val indicator: ImageView
        val first: TextView
        val transcription: TextView
        val second: TextView
        val third: TextView
        val favorite: ImageView
        val favoriteCheckBoxLayout: FrameLayout

        init {
            view.onClick(R.id.dictionary_item_layout) {
                // Clicks that arrive while the holder is unbound report NO_POSITION and are
                // ignored.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    val word = getWord(adapterPosition)
                    if (word != null) {
                        WordEditingActivity.open(activity, word)
                    }
                }
            }
            view.findViewById<View>(R.id.dictionary_item_layout).setOnLongClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    val word = getWord(adapterPosition)
                    word?.let {
                        // Speaks the word in its language. Returning true consumes the long press
                        // so the click does not also fire.
                        tts.speak(it.word, it.lang.name)
                    }
                }
                true
            }

            view.onClick(R.id.dictionary_item_delete) {
                DialogBuilder.getWarningDialog(
                    activity,
                    R.string.delete_all,
                    R.string.attention
                ).onPositive { _, _ -> delete(adapterPosition) }.positiveText(R.string.ok).show()
            }
            // The root of the item layout must be a SwipeLayout, or this cast throws.
            swipeLayout = view as SwipeLayout
            indicator = view.findViewById(R.id.dictionary_item_indicator)
            // Dragging from the right edge reveals the delete control, and from the left the
            // favorite control.
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.dictionary_item_delete))
            swipeLayout.addDrag(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.dictionary_item_favorite))
            favoriteCheckBoxLayout = view.findViewById(R.id.dictionary_item_favorite)
            favorite = view.findViewById(R.id.dictionary_view_item_favorite)
            first = view.findViewById(R.id.dictionary_view_item_first)
            second = view.findViewById(R.id.dictionary_view_item_second)
            third = view.findViewById(R.id.dictionary_view_item_third)
            transcription = view.findViewById(R.id.dictionary_view_item_transcription)
        }
    }
}
