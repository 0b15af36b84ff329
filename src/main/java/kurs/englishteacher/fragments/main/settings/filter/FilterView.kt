/*
 * Builds the filter settings screen. It adds one TextView chip per enabled filter tag to
 * settings_applied_filter and one per remaining tag to settings_filters. Each chip is labelled by
 * getText and tagged with its raw filter string, which DragLayoutListener reads back after a drop.
 * Chips get a DragElementListener only under the draggability rules below, and both containers get
 * a DragLayoutListener. changeHeader shows the count from RandomIdFinder next to the filter title,
 * and it runs at the end of init and after each drop.
 */
package kurs.englishteacher.fragments.main.settings.filter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import kurs.englishteacher.ConstArrays
import kurs.englishteacher.Languages
import kurs.englishteacher.R
import kurs.englishteacher.Util
import kurs.englishteacher.teacher.RandomIdFinder
import kurs.englishteacher.upperCaseFirst

object FilterView {
    fun changeHeader(view: View) {
        val wordCount = view.findViewById<TextView>(R.id.settings_filtered_words_count)
        wordCount.text = "${view.context.getString(R.string.learning_words_filter)} (${RandomIdFinder.getLearningWordCount()})"
    }

    /**
     * Инициализация фильтра изучаемых слов
     */
    fun init(view: View) {
        val enableFilters = FilterPrefs.getEnableFilters()
        val disabledFilters = FilterPrefs.getDisabledFilters(enableFilters)
        val enableFiltersView = view.findViewById<ViewGroup>(R.id.settings_applied_filter)
        val disabledFiltersView = view.findViewById<ViewGroup>(R.id.settings_filters)
        val padding = Util.dpToPx(4)
        // This is the number of enabled language chips. FilterPrefs re-reads the same preference,
        // so it agrees with enableFilters.
        val fromPlusTo = FilterPrefs.fromLangs.size + FilterPrefs.toLangs.size

        enableFilters.forEach {
            val enableChip = TextView(view.context)
            enableChip.text = getText(view.context, it)
            enableChip.tag = it
            // A lone enabled chip gets no touch listener. Language chips also need at least two
            // language chips enabled, which is the same rule DragLayoutListener applies after a
            // drop.
            if (enableFilters.size > 1) {
                if (it.startsWith(FilterPrefs.FROM + ":") || it.startsWith(FilterPrefs.TO + ":")) {
                    if (fromPlusTo > 1) enableChip.setOnTouchListener(DragElementListener())
                } else enableChip.setOnTouchListener(DragElementListener())
            }

            enableChip.setPadding(padding, padding, padding, padding)
            enableFiltersView.addView(enableChip)
        }

        disabledFilters.forEach {
            val disabledChip = TextView(view.context)
            disabledChip.text = getText(view.context, it)
            disabledChip.tag = it

            /*если перетаскиваемый вью один, то на него можно установить обработчик только когда он
            * находится среди включенных тегов.
            * */
            if (disabledFilters.size > 1) disabledChip.setOnTouchListener(DragElementListener())

            disabledChip.setPadding(padding, padding, padding, padding)
            disabledFiltersView.addView(disabledChip)
        }

        enableFiltersView.setOnDragListener(DragLayoutListener(view.context))
        disabledFiltersView.setOnDragListener(DragLayoutListener(view.context))
        changeHeader(view)
    }

    /**
     * Turns a raw tag into a chip label. For example, "pos:2" becomes ConstArrays.PARTS[2] with a
     * capital first letter, and "from_tag:x" becomes "x". "from_tag:" does not match the "from:"
     * branch, because its fifth character is "_", not ":".
     */
    private fun getText(context: Context, key: String): String =
        when {
            key.startsWith(FilterPrefs.FROM + ":") || key.startsWith(FilterPrefs.TO + ":") -> {
                val languages = Languages.getLanguages(context)
                // This takes the text between the first and second colon. A code missing from the
                // languages map makes getValue throw.
                val lang = key.split(":")[1]
                languages.getValue(lang).upperCaseFirst()
            }
            key.startsWith(FilterPrefs.POS + ":") -> {
                // A value that is not an integer makes toInt throw, and an integer outside PARTS
                // fails the index lookup.
                val pos = key.split(":")[1].toInt()
                ConstArrays.PARTS[pos].upperCaseFirst()
            }
            key.startsWith(FilterPrefs.SAMPLE + ":") -> {
                // "sample:X" becomes the capitalised dictionary string, a space, and then X.
                key.replace("${FilterPrefs.SAMPLE}:", "${context.getString(R.string.dictionary).upperCaseFirst()} ")
            }
            key == FilterPrefs.FAVORITE -> {
                context.getString(R.string.favorite).upperCaseFirst()
            }
            key.startsWith(FilterPrefs.FROM_TAG + ":") -> {
                key.replace("${FilterPrefs.FROM_TAG}:", "")
            }
            key.startsWith(FilterPrefs.TO_TAG + ":") -> {
                key.replace("${FilterPrefs.TO_TAG}:", "")
            }
            else -> key.upperCaseFirst()
        }
}
