/*
 * Keeps one checked text-to-speech locale per language. initData builds the rows from the engine's
 * locales and the saved preference, the checkbox listener moves the check within a language and
 * calls save, and save writes the checked locales back to that same preference.
 */
package com.welretro.smartbook.settings.pronunciation

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welretro.smartbook.settings.CheckBoxHolder
import com.welretro.smartbook.shared.extensions.upperCaseFirst
import com.welretro.smartbook.shared.preferences.KeyValue
import com.welretro.smartbook.shared.preferences.SharedPrefs
import java.util.Locale
import javax.inject.Inject

class PronunciationAdapter @Inject constructor(
    val prefs: SharedPrefs
) : RecyclerView.Adapter<CheckBoxHolder>() {
    private var data = mutableListOf<Item>()

    fun initData(locales: Set<Locale>) {
        // The saved value holds locale strings joined by commas, as save writes them, e.g.
        // "en_GB,fr_FR".
        val checked = prefs.getString(KeyValue.SETTINGS_PRONUNCIATIONS).split(",")
        // Sorting by locale string fixes the row order, e.g. en_GB before en_US.
        val sorted = locales.sortedBy { it.toString() }
        data = sorted.map {
            Item(
                locale = it,
                checked = locales.count { item -> it.language == item.language }
                    .let { it < 2 } || checked.contains(it.toString()),
                hasAlternatives = locales.count { item -> it.language == item.language }
                    .let { it > 1 }
                )
        }.toMutableList()

        // A language with several locales and none chosen gets its first locale checked
        data.forEach { item ->
            if (!item.checked && item.hasAlternatives) {
                val list = data.filter { it.locale.language == item.locale.language }
                if (list.none { it.checked }) {
                    // Rows are compared by their data-class string, which matches only the
                    // language's first row; e.g. with en_GB and en_US both unchecked, en_GB gets
                    // checked, and by the time en_US is reached its language already has a checked
                    // row.
                    item.checked = item.toString() == list.first().toString()
                }
            }
        }

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CheckBoxHolder, position: Int) {
        val item = data[position]
        val country = item.locale.displayCountry
        holder.checkBox.text = if (country.isEmpty()) {
            "${item.locale.displayLanguage.upperCaseFirst()}"
        } else {
            "${item.locale.displayLanguage.upperCaseFirst()} (${item.locale.displayCountry})"
        }
        holder.checkBox.isChecked = item.checked
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckBoxHolder {
        val holder = CheckBoxHolder(parent)
        holder.checkBox.setOnCheckedChangeListener { _, checked ->
            val index = holder.absoluteAdapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnCheckedChangeListener
            // onBindViewHolder sets isChecked, which fires this listener; the data already matches
            // then, so this comparison makes the callback do nothing.
            if (data[index].checked != checked) {
                if (checked) {
                    data[index].checked = checked
                    data.forEachIndexed { indexed, item ->
                        if (item.checked && indexed != index && item.locale.language == data[index].locale.language) {
                            item.checked = false
                            // The refresh of each unchecked row is posted to run after this
                            // callback.
                            holder.checkBox.post {
                                notifyItemChanged(indexed)
                            }
                        }
                    }
                    save()
                } else {
                    // Unchecking is refused by re-checking the box, so a language never loses its
                    // checked locale.
                    holder.checkBox.isChecked = true
                }
            }
        }

        return holder
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun save() {
        prefs.put(KeyValue.SETTINGS_PRONUNCIATIONS, data.filter { it.checked }.joinToString(",") { it.locale.toString() })
    }

    data class Item(
        val locale: Locale,
        var checked: Boolean,
        val hasAlternatives: Boolean
    )
}
