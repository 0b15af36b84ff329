/*
 * Shows subtitle words as checkable rows labelled with their occurrence counts, and works on the
 * same item list that the caller later reads to decide what to translate. The constructor relabels
 * the supplied check boxes with distinct counts and gives them listeners, so toggling one box sets
 * the checked flag on every item with that count. Tapping a single row either stores the word as a
 * LoadedSubtitle record or deletes that record, and then flips the item's flag.
 */
package kurs.englishteacher.files.srt

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CheckedTextView

import androidx.recyclerview.widget.RecyclerView
import com.j256.ormlite.dao.Dao

import kurs.englishteacher.R
import kurs.englishteacher.db.DBHelper
import kurs.englishteacher.db.model.LoadedSubtitle

class CheckedTextAdapter(val activity: Activity, val list: List<SubTitlesLoader.Item>, checkBoxes: Array<CheckBox>) :
    RecyclerView.Adapter<CheckedTextAdapter.ViewHolder>() {

    init {
        // Give each distinct count (from the end of the list) its own check box, until the boxes run out
        var next = 1
        // Starts at -1 so the first item scanned always differs; for example, counts 1, 1, 2, 3
        // read from the end give boxes labelled 1, 2 and 3.
        var count = -1
        for (i in list.size - 1 downTo 0) {
            if (count != list[i].count) {
                count = list[i].count
                // Replaces the default label from getWordsView, and boxes that are never reached
                // keep that default label and get no listener.
                checkBoxes[next - 1].text = count.toString()
                checkBoxes[next - 1].setOnCheckedChangeListener { button, _ ->
                    for(j in list.size - 1 downTo 0) {
                        // Items are matched by parsing the box's label, so the label must stay the
                        // plain count written above.
                        if (list[j].count==button.text.toString().toInt())
                        list[j].checked = button.isChecked
                    }
                    // Rebinds every row so the check marks show the new flags.
                    notifyDataSetChanged()
                }
                next++
            }
            // The check runs after the increment, so the loop stops once every box has been
            // assigned and never indexes past the array.
            if (checkBoxes.size == next - 1) break
        }
    }

    inner class ViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.srt_item, parent, false)) {


        val checkedTextView: CheckedTextView = itemView.findViewById(R.id.srt_word)

        init {
            itemView.setOnClickListener {
                // Is NO_POSITION while the adapter has pending changes, and a click at that moment
                // is ignored.
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    if (list[pos].checked) {
                        // Unchecking a word stores it, and load then reads these records so the
                        // word starts unchecked next time; the write runs synchronously in the
                        // click handler.
                        DBHelper.getHelper().getDao<Dao<LoadedSubtitle, Long>, LoadedSubtitle>(LoadedSubtitle::class.java).create(LoadedSubtitle(list[pos].word))
                    } else {
                        LoadedSubtitle.delete(list[pos].word)
                    }
                    // Flipped after the database call, so that call's branch is chosen by the
                    // state being left.
                    list[pos].checked = !list[pos].checked
                    checkedTextView.isChecked = list[pos].checked
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // For example, word "house" with count 3 shows "3. house".
        holder.checkedTextView.text = list[position].count.toString() + ". " + list[position].word
        holder.checkedTextView.isChecked = list[position].checked
    }
}
