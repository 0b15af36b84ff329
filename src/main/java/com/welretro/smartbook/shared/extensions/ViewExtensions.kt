/*
 * Adds shortcuts for finding views, setting their text, visibility and click handlers, and giving
 * a view a generated id.
 */
package com.welretro.smartbook.shared.extensions

import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.util.concurrent.atomic.AtomicInteger

fun View.setTextForTextView(id: Int, text: String) {
    findViewById<TextView>(id).text = text
}

/**
 * textId is a string resource id, unlike the overload above, which takes literal text.
 */
fun View.setTextForTextView(id: Int, textId: Int) {
    findViewById<TextView>(id).setText(textId)
}

fun AppCompatActivity.setTextForTextView(id: Int, text: String) {
    findViewById<TextView>(id).text = text
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

/**
 * GONE also frees the view's layout space, while INVISIBLE keeps it.
 */
fun View.setGone() {
    visibility = View.GONE
}

fun View.getString(id: Int): String {
    return context.getString(id)
}

fun View.findView(id: Int): View = this.findViewById(id)

fun View.onClick(id: Int, listener: (view: View) -> Unit) {
    findView(id).setOnClickListener { listener(it) }
}

fun View.initViewId() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        // generateViewId returns values that don't collide with R.id values generated at build
        // time.
        id = View.generateViewId()
    } else {
        val idGen = AtomicInteger(1)
        while (true) {
            val result = idGen.get()
            var newValue = result + 1
            if (newValue > 0x00FFFFFF) newValue = 1
            if (idGen.compareAndSet(result, newValue)) {
                id = result
                return
            }
        }
    }
}
