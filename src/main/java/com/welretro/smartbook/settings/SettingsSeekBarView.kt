/*
 * Inflates a labelled seek bar bound to one integer preference. The bar starts at the stored
 * value, and every progress change writes back, clamped below at min. addTo replaces a container's
 * children with this view.
 */
package com.welretro.smartbook.settings

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.StringRes
import com.welretro.smartbook.shared.preferences.KeyValue
import com.welretro.smartbook.shared.preferences.SharedPrefs
import com.welretro.smartdictionary.settings.R

class SettingsSeekBarView(
    val prefs: SharedPrefs,
    context: Context,
    key: KeyValue<Int>,
    @StringRes
    name: Int,
    min: Int,
    max: Int
) {
    val view: View = View.inflate(context, R.layout.view_seek_bar, null)

    init {
        val bar = view.findViewById<SeekBar>(R.id.settings_seek_bar)
        val label = view.findViewById<TextView>(R.id.settings_seek_bar_label)
        label.setText(name)
        bar.max = max
        // SeekBar.min exists only from API 26, so on older versions the bar can reach zero and the
        // listener does the clamping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bar.min = min
        }
        bar.progress = prefs.getInt(key)
        bar.setOnSeekBarChangeListener(object : SeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Example: with min 3, dragging to 1 stores 3 while the bar still shows 1.
                if (progress < min) {
                    prefs.put(key, min)
                } else {
                    prefs.put(key, progress)
                }
            }
        })
    }

    fun addTo(container: ViewGroup) {
        container.removeAllViews()
        container.addView(view)
    }
}
