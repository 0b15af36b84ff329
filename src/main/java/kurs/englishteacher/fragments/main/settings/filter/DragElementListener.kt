package kurs.englishteacher.fragments.main.settings.filter

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Starts dragging a filter chip; the chip itself is the local state DragLayoutListener moves.
 */
class DragElementListener : View.OnTouchListener {

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouch(view: View, event: MotionEvent): Boolean {
    if (event.action != MotionEvent.ACTION_DOWN) return false
    @Suppress("DEPRECATION")
    return view.startDrag(null, View.DragShadowBuilder(view), view, 0)
  }
}
