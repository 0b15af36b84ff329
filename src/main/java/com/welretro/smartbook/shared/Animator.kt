package com.welretro.smartbook.shared

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import kurs.englishteacher.interfaces.AnimationListener

object Animator {

    fun animate(context: Context, animationId: Int, animatedView: View, listener: AnimationListener? = null) {
        // Loading and starting are posted to the view's queue, so they run on the UI thread after
        // work already pending there.
        animatedView.post {
            val animation = AnimationUtils.loadAnimation(context, animationId)
            listener?.let(animation::setAnimationListener)
            animatedView.startAnimation(animation)
        }

    }

    fun p(): String = "p"
}
