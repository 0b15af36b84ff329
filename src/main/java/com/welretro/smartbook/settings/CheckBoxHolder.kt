/*
 * Builds a RecyclerView row whose item view is a CheckBox created in code, then gives it even
 * padding, a themed text color and larger text.
 */
package com.welretro.smartbook.settings

import android.view.ViewGroup
import android.widget.CheckBox
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welretro.smartbook.shared.DisplayManager
import com.welretro.smartdictionary.settings.R

class CheckBoxHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    CheckBox(
        parent.context
    )
)
{

    /**
     * This cast holds because the superclass constructor received the CheckBox built above.
     */
    val checkBox = itemView as CheckBox

    init {
        val padding = DisplayManager.dpToPx(6.0)
        itemView.setPadding(padding, padding, padding, padding)
        checkBox.setTextColor(ContextCompat.getColor(itemView.context, R.color.anti_background))
        checkBox.textSize = 18f
    }
}
