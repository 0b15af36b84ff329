package kurs.englishteacher.interfaces;

import android.widget.AdapterView;

/**
 * A selection listener for which nothing selected needs no handling.
 */
public interface OnItemSelectedListener extends AdapterView.OnItemSelectedListener {
    @Override
    default void onNothingSelected(AdapterView<?> parent) {
    }
}
