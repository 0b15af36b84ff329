/*
 * Loads an animation resource, attaches the caller's listener to it and then starts it on the
 * view; each call loads a fresh Animation instance.
 */
package kurs.englishteacher;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import kurs.englishteacher.interfaces.AnimationListener;

public class Animator {

    public static void animate(Context context, int animResId, View view, AnimationListener listener){
        Animation animation = AnimationUtils.loadAnimation(context, animResId);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

}
