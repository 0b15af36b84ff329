/*
 * Places each subclass's layout inside a shared shell layout and fades in a black layer behind it.
 * The requested layout is inflated into the shell's container. The layer goes in at index 0 of the
 * window's decor view, so it draws under everything else.
 */
package com.welretro.smartbook.shared

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.welretro.smartdictionary.shared.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class BottomActivity: BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_bottom

    override fun setContentView(layoutResID: Int) {
        super.setContentView(R.layout.activity_bottom)
        val inflater = LayoutInflater.from(this)
        inflater.inflate(layoutResID, findViewById(R.id.bottom_activity_layout), true)
        val view = FrameLayout(this)
        view.alpha = 1f
        view.setBackgroundColor(Color.BLACK)
        val decorView = window.decorView as? ViewGroup
        view.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        decorView?.addView(view, 0)
        // Fade in a dimming layer behind the content
        lifecycleScope.launch {
            delay(250)
            for (i in 0 until 30) {
                // Alpha steps up by 0.01 every 10 ms and ends at 0.29, about 550 ms after launch.
                view.alpha = i / 100f
                delay(10)
            }
        }
    }

    override fun getBaseActivity(): BaseActivity = this
}
