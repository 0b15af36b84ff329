package kurs.englishteacher.interfaces;

import android.view.animation.Animation;

/**
 * An animation listener whose callbacks do nothing, so users override only what they need.
 */
public abstract class AnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
