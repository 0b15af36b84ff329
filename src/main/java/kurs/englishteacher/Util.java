/*
 * Stateless Android UI helpers. They show or hide the soft keyboard for a view, convert between dp
 * and pixels from display metrics, run a Runnable on an activity's UI thread after a delay, and
 * map a progress value to a red-to-green color.
 */
package kurs.englishteacher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Util {

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * Scales by the horizontal dpi over 160. Example: 10 dp at an xdpi of 320 gives 20 px.
     */
    public static int dpToPx(int dp) {
        float displayMetricsDpi = MainApplication.getContext().getResources().getDisplayMetrics().xdpi;
        return Math.round(dp * (displayMetricsDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static int pxToDp(float px) {
        // Divides by densityDpi over 160. Example: 30 px at densityDpi 480 gives 10 dp.
        float displayMetricsDpi = MainApplication.getContext().getResources().getDisplayMetrics().densityDpi;
        return Math.round(px / (displayMetricsDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static void pause(final int pause, final Activity activity, final Runnable runnable) {
        Thread pauseThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The sleep runs on its own thread, so the caller is not blocked. If activity
                    // is null, the runnable is dropped.
                    Thread.sleep(pause);
                    if (activity != null) {
                        activity.runOnUiThread(runnable);
                    }
                } catch (InterruptedException e) {
                    MainApplication.exception(e, "");
                }
            }
        };
        pauseThread.start();
    }

    /**
     * Red falls as green rises. Example: 0 is pure red, 255 is yellow (255,255), 383 gives red 128
     * with green 255, and 511 or more is pure green.
     */
    public static int getColor(int progress) {
        int red;
        int green;
        if (progress < 256) {
            red = 255;
            green = progress;
        } else if (progress < 511) {
            red = 511 - progress;
            green = 255;
        } else {
            red = 0;
            green = 255;
        }
        return Color.rgb(red, green, 0);
    }

}
