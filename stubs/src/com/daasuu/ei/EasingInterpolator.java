// Stand-in for com.daasuu:EasingInterpolator (not served here; needed by the served shinebutton AAR).
package com.daasuu.ei;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {

    /** QUART_OUT is the only ease there is here. */
    public EasingInterpolator(Ease ease) {
    }

    @Override
    public float getInterpolation(float t) {
        float u = 1 - t;
        return 1 - u * u * u * u;
    }
}
