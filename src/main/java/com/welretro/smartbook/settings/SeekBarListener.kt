/*
 * Implements every SeekBar change callback as a no-op, so subclasses override only what they need.
 */
package com.welretro.smartbook.settings

import android.widget.SeekBar

open class SeekBarListener : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }
}
