/*
 * Counts elapsed milliseconds on a background timer that ticks once a second, starting from the
 * stored daily timer value. onStart and onStop switch counting on and off, onDestroy stops the
 * timer, and subclasses react to each tick through refreshTime.
 */
package kurs.englishteacher.teacher;

import java.util.Timer;
import java.util.TimerTask;

import kurs.englishteacher.SDPreferences;

public class SDTimer {
    /**
     * Static, so every instance reads and advances the same count.
     */
    protected static int currentTime;
    private boolean resume = true;
    private boolean destroy = false;

    public SDTimer() {
        currentTime = SDPreferences.getInt("PARAM_DAILY_TIMER", 0);
        final Timer sdTime = new Timer();
        // The first tick fires one second after construction and then every 1000 ms; while
        // resumed, each tick adds 1000, so 5000 becomes 6000.
        sdTime.schedule(new TimerTask() {
            @Override
            public void run() {
                if (resume) {
                    currentTime = currentTime + 1000;
                    refreshTime();
                }
                // After onDestroy sets the flag, the next tick cancels the timer, and no later
                // ticks run.
                if (destroy) {
                    sdTime.purge();
                    sdTime.cancel();
                }
            }
        }, 1000, 1000);
    }

    @SuppressWarnings("unused")
    public void onStart() {
        resume = true;
    }

    @SuppressWarnings("unused")
    public void onStop () {
        resume = false;
    }

    @SuppressWarnings("unused")
    public void onDestroy() {
        destroy = true;
    }

    public int getCurrentTime () {
        return currentTime;
    }

    /**
     * Hook that runs on the timer thread after each increment; it does nothing here.
     */
    protected void refreshTime () {

    }
}
