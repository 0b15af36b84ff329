/*
 * Records measured paragraph heights per text size and line count in preferences, and returns them
 * later with fixed defaults when nothing is stored.
 */
package com.welretro.smartbook.shared

import com.welretro.smartbook.shared.preferences.KeyValue
import com.welretro.smartbook.shared.preferences.Prefs
import java.util.Date

/**
 * textSize, dateKey and needRecalculation are fixed on first use of the object, so a text size
 * change later in the same process keeps using the old keys.
 */
object ParagraphHeightCalculator {
    val textSize = DisplayManager.dpToPx(Prefs.getInt(KeyValue.SETTINGS_TEXT_SIZE).toDouble())
    val dateKey = "CALCULATION_DATE_$textSize"
    // True when no calculation date is stored yet or the stored one is today
    val needRecalculation =
        Prefs.preferences.getString(dateKey, DateTime.formatDate(Date())) == DateTime.formatDate(Date())

    fun calculate(holder: ParagraphInterface) {
        if (needRecalculation) {
            Prefs.preferences.edit()
                .putString(dateKey, DateTime.formatDate(Date())).apply()

            // post runs after layout, so lineCount and width are already measured. Only the first
            // height seen for each line count is kept.
            holder.en.post {
                val heightKey = "PARAGRAPH_HEIGHT_" + textSize + "_" + holder.en.lineCount
                val widthKey = "PARAGRAPH_WIDTH_$textSize"
                if (Prefs.preferences.getInt(heightKey, 0) == 0) {
                    Prefs.preferences.edit().putInt(heightKey, holder.height()).apply()
                    Prefs.preferences.edit().putInt(widthKey, holder.en.width).apply()
                }
            }
        }
    }

    /**
     * With nothing stored, 3 lines give 219.
     */
    fun getHeight(lines: Int) =
        Prefs.preferences.getInt("PARAGRAPH_HEIGHT_" + textSize + "_" + lines, lines * 73)

    fun getWidth() = Prefs.preferences.getInt("PARAGRAPH_WIDTH_$textSize", 924)


}
