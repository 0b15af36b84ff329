// Stand-in for com.nightonke:boommenu (not served here in a form this stack runs): its colour helper.
package com.nightonke.boommenu;

import android.graphics.Color;

public class Util {
    private static final Util INSTANCE = new Util();

    public static Util getInstance() {
        return INSTANCE;
    }

    /** The colour a pressed button shows: the same hue, 20% darker. */
    public int getPressedColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
