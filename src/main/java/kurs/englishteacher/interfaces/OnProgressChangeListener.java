package kurs.englishteacher.interfaces;

import android.widget.SeekBar;

/**
 * A seek bar listener that only needs the progress change handled.
 */
public interface OnProgressChangeListener extends SeekBar.OnSeekBarChangeListener {
    @Override
    default void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    default void onStopTrackingTouch(SeekBar seekBar) {
    }
}
