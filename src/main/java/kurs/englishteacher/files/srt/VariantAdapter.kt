/*
 * Shows a list of Variant entries as rows in a RecyclerView and opens WordCreatingActivity for the
 * row the user taps. Each ViewHolder inflates translation_layout once, and onBindViewHolder fills
 * its four labels from the entry at that position. The click handler is set once in the holder's
 * init and looks up the entry by the holder's current adapter position at tap time.
 */
package kurs.englishteacher.files.srt

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kurs.englishteacher.R
import kurs.englishteacher.dictionary.WordCreatingActivity
import kurs.englishteacher.makeVisible
import kurs.englishteacher.web.Variant

class VariantAdapter(val activity: Activity, val list: List<Variant>) : RecyclerView.Adapter<VariantAdapter.ViewHolder>() {

  override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int) = ViewHolder(viewGroup)

  override fun getItemCount() = list.size

  override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
    viewHolder.word.setText(list[position].text)
    viewHolder.transcription.setText(list[position].transcription)
    viewHolder.pos.setText(list[position].pos)
    // Translation texts are joined with ", ", so texts "dog" and "hound" show as "dog, hound", and
    // an empty tr list gives an empty label.
    viewHolder.translation.setText(list[position].tr.joinToString(", ") { it.text })
  }

  /**
   * The holder is inner so that its click listener can reach the adapter's activity and list.
   */
  inner class ViewHolder(viewGroup: ViewGroup) : RecyclerView.ViewHolder(
      LayoutInflater.from(viewGroup.context).inflate(R.layout.translation_layout, viewGroup, false)
  ) {
    val word = itemView.findViewById<TextView>(R.id.reader_word_label)
    val transcription = itemView.findViewById<TextView>(R.id.reader_transcription)
    val translation = itemView.findViewById<TextView>(R.id.reader_translation_label)
    val pos = itemView.findViewById<TextView>(R.id.reader_translation_pos)

    init {
      pos.makeVisible()
      itemView.setOnClickListener {
        // The position is read at click time, not captured at bind time, because a recycled holder
        // shows other rows. NO_POSITION means the holder is not tied to a current item, so the tap
        // is ignored.
        val adapterPosition = adapterPosition
        if (adapterPosition != RecyclerView.NO_POSITION)
          WordCreatingActivity.open(activity, list[adapterPosition])
      }
    }

  }

}
