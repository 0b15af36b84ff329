/*
 * Handles drag events on the two filter containers. It highlights a container while a drag is over
 * it, and on drop it moves the dragged chip from its old parent into that container. After a move
 * it recounts the from/to language chips in the applied-filter container and sets or clears their
 * touch listeners. It then saves that container's child tags as the enabled filters and refreshes
 * the word-count header. It relies on each drag carrying the chip View as its local state and on
 * every child having a String tag.
 */
package kurs.englishteacher.fragments.main.settings.filter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import kurs.englishteacher.R
import kurs.englishteacher.makeVisible

class DragLayoutListener(context: Context) : View.OnDragListener {

  /**
   * This is the normal background, put back when a drag leaves the container or ends.
   */
  var layout: Drawable? = ContextCompat.getDrawable(context, R.drawable.drag_layout)
  var layoutEnabled: Drawable? = ContextCompat.getDrawable(context, R.drawable.drag_layout_enabled)


  override fun onDrag(container: View, event: DragEvent): Boolean {
    when (event.action) {
      DragEvent.ACTION_DRAG_ENTERED -> container.background = layoutEnabled
      DragEvent.ACTION_DRAG_EXITED -> container.background = layout
      DragEvent.ACTION_DRAG_ENDED -> container.background = layout
      DragEvent.ACTION_DROP -> {
        val view = event.localState as View
        val owner = view.parent as ViewGroup

        // Dropping a chip back onto its own parent changes nothing, so listeners and saved prefs
        // are left untouched.
        if (owner == container) return true

        owner.removeView(view)
        container as ViewGroup
        container.addView(view)
        view.makeVisible()

        // Whichever way the chip moved, the applied-filter container is the one recounted and
        // saved. It is the owner when a chip is dragged out, and the container when a chip is
        // dragged in.
        var changedLayout = owner
        if (container.id == R.id.settings_applied_filter) {
          changedLayout = container
        }

        //Если в перетаскиваемом лейауте остался всего лишь 1 перетаскиваемый вью, нужно убрать с него обработчик
        //Если же там стало два перетаскиваемых вью, нужно добавить их обработчик
        var filters = 0
        // Counts only language chips. For child tags "from:en", "to:ru" and "pos:1" the count is
        // 2.
        for (j in 0 until changedLayout.childCount) {
          if (((changedLayout.getChildAt(j).tag as String).startsWith(FilterPrefs.FROM + ":")) || ((changedLayout.getChildAt(j).tag as String).startsWith(FilterPrefs.TO + ":"))) {
            filters++
          }
        }
        // Any count other than 1 or 2 leaves the existing touch listeners as they are.
        when (filters) {
          1 -> {
            for (j in 0 until changedLayout.childCount) {
              if (((changedLayout.getChildAt(j).tag as String).startsWith(FilterPrefs.FROM+":")) || ((changedLayout.getChildAt(j).tag as String).startsWith(FilterPrefs.TO+":"))) {
                changedLayout.getChildAt(j).setOnTouchListener(null)
              }
            }
          }
          2 -> {
            for (j in 0 until changedLayout.childCount) {
              if (((changedLayout.getChildAt(j).tag as String).startsWith(FilterPrefs.FROM+":")) || ((changedLayout.getChildAt(j).tag as String).startsWith(FilterPrefs.TO+":"))) {
                changedLayout.getChildAt(j).setOnTouchListener(DragElementListener())
              }
            }
          }
        }

        // The saved set is every child tag of the applied container, and it replaces the stored
        // set entirely.
        val enable = HashSet<String>()
        for (j in 0 until changedLayout.childCount) {
          enable.add(changedLayout.getChildAt(j).tag as String)
        }
        FilterPrefs.saveEnableFilters(enable)
        // The root view is used so that the header can be found anywhere in the window, not only
        // inside the container.
        FilterView.changeHeader(view.rootView)
      }

    }
    return true
  }
}
