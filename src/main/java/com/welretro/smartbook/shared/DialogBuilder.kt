/*
 * Builds dialogs with the MaterialDialogs library in the app's colour scheme. builder applies the
 * background and button colours, and both messageDialog overloads end in one that shows a centred
 * text message with a single OK button.
 */
package com.welretro.smartbook.shared

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.welretro.smartdictionary.shared.R

object DialogBuilder {
    fun builder(context: Context): MaterialDialog.Builder {
        return MaterialDialog.Builder(context)
                .backgroundColor(ContextCompat.getColor(context, R.color.dialog_background))
                .positiveColor(ContextCompat.getColor(context, R.color.anti_background))
                .negativeColor(ContextCompat.getColor(context, R.color.anti_background))
                .neutralColor(ContextCompat.getColor(context, R.color.anti_background))
    }

    fun messageDialog(context: Context, message: Int) {
        messageDialog(context, context.getString(message))

    }

    fun messageDialog(context: Context, message: String) {
        // Any exception while building or showing the dialog is printed and swallowed, so the
        // caller gets neither a dialog nor an error.
        try {
            val view = TextView(context)
            view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT)
            view.gravity = Gravity.CENTER_HORIZONTAL
            view.text = message
            builder(context)
                    .customView(view, true)
                    .negativeText(android.R.string.ok)
                    .show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
