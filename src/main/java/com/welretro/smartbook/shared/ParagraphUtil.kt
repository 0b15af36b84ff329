/*
 * Lays out the controls beside each paragraph (bookmark, translate, translator, progress and play
 * icons) from user settings read through Prefs. initVerticalIndents only pads the text.
 * initHorizontalIndents first sizes every icon, then shows, hides or blanks each one. When
 * horizontal indents are on, a hidden translate or play button becomes invisible with zero height
 * instead of gone, so it keeps its width and the text column stays indented.
 */
package com.welretro.smartbook.shared

import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.welretro.smartbook.shared.extensions.setGone
import com.welretro.smartbook.shared.extensions.setInvisible
import com.welretro.smartbook.shared.extensions.setVisible
import com.welretro.smartbook.shared.preferences.KeyValue
import com.welretro.smartbook.shared.preferences.Prefs

object ParagraphUtil {

    /**
     * Adds 4dp above and below the text only when the vertical-indent setting is on. Otherwise it
     * leaves the current padding as it is and does not reset it.
     */
    fun initVerticalIndents(textView: TextView) {
        if (Prefs.getBool(KeyValue.SETTINGS_VERTICAL_INDENTS)) {
            textView.setPadding(0, DisplayManager.dpToPx(4.0), 0, DisplayManager.dpToPx(4.0))
        }
    }

    /**
     * size is the icon side in pixels, and every icon gets size + 3, e.g. 40 becomes 43. translate
     * and play have their layoutParams read without null checks, so those views must already have
     * params before this is called.
     */
    fun initHorizontalIndents(bookmarkLine: View?, bookmark: ImageView, translate: ImageView,
                              translator: ImageView?, progress: ProgressBar?, play: ImageView,
                              size: Int, isNonTranslatable: Boolean) {

        val showBookmark = !Prefs.getBool(KeyValue.HIDE_BOOKMARK)
        // A paragraph marked isNonTranslatable hides the translate button whatever the
        // hide-translate setting says.
        val showTranslator = !Prefs.getBool(KeyValue.HIDE_TRANSLATE) && !isNonTranslatable
        val showPlay = Prefs.getBool(KeyValue.SETTINGS_TEXT_TO_SPEECH)
        val paragraphIndentOn = Prefs.getBool(KeyValue.SETTINGS_HORIZONTAL_INDENTS)

        bookmark.layoutParams?.height = size + 3
        bookmark.layoutParams?.width = size + 3
        progress?.layoutParams?.height = size + 3
        progress?.layoutParams?.width = size + 3
        translate.layoutParams.height = size + 3
        translate.layoutParams.width = size + 3
        translator?.layoutParams?.height = size + 3
        translator?.layoutParams?.width = size + 3
        play.layoutParams.height = size + 3
        play.layoutParams.width = size + 3

        // bookmarkLine is shown exactly when the bookmark icon is hidden, so the two always
        // alternate.
        if (showBookmark) {
            bookmark.setVisible()
            if (bookmarkLine != null) {
                bookmarkLine.setGone()
            }
        } else {
            bookmark.setGone()
            if (bookmarkLine != null) {
                bookmarkLine.setVisible()
            }
        }

        if (showTranslator) {
            translate.setVisible()
        } else if (paragraphIndentOn) {
            // Invisible with zero height keeps the button's width in the row, which preserves the
            // horizontal indent while taking no vertical space. Gone would collapse the width too.
            translate.layoutParams.height = 0
            translate.setInvisible()
        } else {
            translate.setGone()
        }

        if (showPlay) {
            play.setVisible()
        } else if (paragraphIndentOn) {
            play.setInvisible()
            play.layoutParams.height = 0
        } else {
            play.setGone()
        }

        // Without the play button the bookmark moves into the translate button's container
        if (!showPlay && showBookmark && !paragraphIndentOn) {
            // Both views must already be attached to parents, because their parents are cast to
            // ViewManager. The fresh WRAP_CONTENT params replace the ones the bookmark had in its
            // old container.
            val bookmarkParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // A top margin of one icon size (e.g. 40px) places the bookmark that far below the
            // view above it in the translate container.
            bookmarkParams.topMargin = size
            (bookmark.parent as ViewManager).removeView(bookmark)
            (translate.parent as ViewManager).addView(bookmark, bookmarkParams)
        }
    }
}
