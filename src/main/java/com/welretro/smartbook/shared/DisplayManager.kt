/*
 * Converts between dp and pixels using SBResources display metrics, and toggles view visibility.
 */
package com.welretro.smartbook.shared

import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView
import kotlin.math.roundToInt
import kotlin.math.roundToLong

object DisplayManager {
    fun dpToPx(dp: Int) = dpToPx(dp.toDouble())
    
    fun dpToPx(dp: Double): Int {
        // The scale comes from xdpi over 160, so at 320 xdpi, 10 dp gives 20 px.
        val dpi = SBResources.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT
        return (dp * dpi).roundToLong().toInt()
    }

    fun setVisibility(visible: Boolean, view: View, text: String?) {
        view.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (text != null) {
            (view as TextView).text = text
        }
    }

    fun pxToDp(px: Float): Int {
        val metrics = SBResources.resources.displayMetrics
        // Here densityDpi is used instead; at 480 the scale is 3, so 45 px becomes 15 dp.
        val dpi = metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat()
        return (px / dpi).roundToInt()
    }
}
