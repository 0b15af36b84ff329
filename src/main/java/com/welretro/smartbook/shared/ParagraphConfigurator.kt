/*
 * Reads color, text size and typeface settings once and applies them to the views of a paragraph
 * row. The constructor snapshots colors from SBResources and the size and typeface choices from
 * Prefs. configure then styles the translation view, tints the action icons, shows or hides
 * separators, sets indents and styles the source text. The line and replace-mode flags are read
 * from Prefs on every configure call, not cached.
 */
package com.welretro.smartbook.shared

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.widget.ImageView
import android.widget.ProgressBar
import com.welretro.smartbook.shared.extensions.setGone
import com.welretro.smartbook.shared.preferences.KeyValue
import com.welretro.smartbook.shared.preferences.Prefs
import com.welretro.smartbook.shared.preferences.SBKey
import java.io.IOException

class ParagraphConfigurator @Throws(IOException::class) constructor(context: Context) {
    var colorFrom = SBResources.getFromTextColor(context)
    var colorTo = SBResources.getToTextColor(context)
    var buttonsColor = SBResources.getButtonsColor(context)
    var colorSaved = SBResources.getSavedWordsColor(context)
    var textSize = Prefs.getInt(KeyValue.SETTINGS_TEXT_SIZE)
    val typefaceFrom: Typeface?
    val typefaceTo: Typeface?

    init {
        // -1 is the default when no typeface was chosen, and it leaves the view's typeface
        // unchanged in configure. Any other value indexes SBFonts.getTypefaces, so it must be in
        // range.
        val tFrom = Prefs.getInt(SBKey.SETTINGS_TYPEFACE, -1)
        val tTo = Prefs.getInt(SBKey.SETTINGS_TRANSLATION_TYPEFACE, -1)
        typefaceFrom = if (tFrom != -1) SBFonts.getTypefaces(context)[tFrom] else null
        // Typefaces 16, 17 and 18 are never applied to the translation text
        typefaceTo =
            if (tTo != -1 && tTo != 16 && tTo != 17 && tTo != 18) SBFonts.getTypefaces(context)[tTo] else null
    }

    fun configure(holder: ParagraphInterface, isNonTranslatable: Boolean) {
        typefaceTo?.let {
            holder.ru.typeface = typefaceTo
        }
        holder.ru.setTextColor(colorTo)
        // The translation is two units smaller than the source text: with textSize 18 it gets 16,
        // in sp because the float setter is used.
        holder.ru.textSize = (textSize - 2).toFloat()
        changeButtonsColor(
            holder.translate,
            holder.bookmark,
            holder.play,
            holder.progress,
            buttonsColor
        )
        if (Prefs.getBool(KeyValue.SETTINGS_LINE)) {
            holder.line.setBackgroundColor(colorFrom)
            holder.divider.setBackgroundColor(colorFrom)
        } else {
            setGone(holder.line)
            setGone(holder.divider)
        }
        holder.bookmarkLine.setBackgroundColor(buttonsColor)


        // Replace mode hides the divider even when the line setting would have colored it.
        if (Prefs.getBool(KeyValue.SETTINGS_REPLACE_MOD)) {
            setGone(holder.divider)
        }

        // Icon row height in pixels, four dp above the text size; textSize 16 gives dpToPx(20.0).
        val height = DisplayManager.dpToPx((textSize + 4).toDouble())

        ParagraphUtil.initVerticalIndents(holder.en)
        ParagraphUtil.initHorizontalIndents(
            holder.bookmarkLine,
            holder.bookmark,
            holder.translate,
            holder.translator,
            holder.progress,
            holder.play,
            height,
            isNonTranslatable
        )
        holder.en.setTextColor(colorFrom)
        holder.en.textSize = textSize.toFloat()
        typefaceFrom?.let {
            holder.en.typeface = typefaceFrom
        }
    }

    companion object {
        /**
         * SRC_IN keeps each icon's shape and alpha but paints it fully in color. A null progress
         * is skipped.
         */
        fun changeButtonsColor(
            translate: ImageView,
            bookmark: ImageView,
            play: ImageView,
            progress: ProgressBar?,
            color: Int
        ) {
            play.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            translate.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            bookmark.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            progress?.indeterminateDrawable?.setColorFilter(
                PorterDuffColorFilter(
                    color,
                    PorterDuff.Mode.SRC_IN
                )
            )
        }
    }


}
