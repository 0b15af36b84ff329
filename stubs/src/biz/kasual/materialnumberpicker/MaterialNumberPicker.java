// Stand-in for biz.kasual:materialnumberpicker (not served here in a form this stack runs): its
// Builder over android.widget.NumberPicker.
package biz.kasual.materialnumberpicker;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.widget.NumberPicker;

public class MaterialNumberPicker extends NumberPicker {

    public MaterialNumberPicker(Context context) {
        super(context);
    }

    public static class Builder {
        private final MaterialNumberPicker picker;
        private int defaultValue;

        public Builder(Context context) {
            picker = new MaterialNumberPicker(context);
        }

        public Builder minValue(int value) {
            picker.setMinValue(value);
            return this;
        }

        public Builder maxValue(int value) {
            picker.setMaxValue(value);
            return this;
        }

        /** Text size in sp. Text size and colour setters exist from API 29 on. */
        public Builder textSize(float size) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                    picker.getResources().getDisplayMetrics()));
            return this;
        }

        public Builder defaultValue(int value) {
            defaultValue = value;
            return this;
        }

        public Builder backgroundColor(int color) {
            picker.setBackgroundColor(color);
            return this;
        }

        public Builder textColor(int color) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) picker.setTextColor(color);
            return this;
        }

        /** NumberPicker has no divider colour setter: a transparent divider is drawn as none. */
        public Builder separatorColor(int color) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && color >>> 24 == 0) picker.setSelectionDividerHeight(0);
            return this;
        }

        public Builder enableFocusability(boolean focusable) {
            picker.setDescendantFocusability(focusable ? FOCUS_AFTER_DESCENDANTS : FOCUS_BLOCK_DESCENDANTS);
            return this;
        }

        public Builder wrapSelectorWheel(boolean wrap) {
            picker.setWrapSelectorWheel(wrap);
            return this;
        }

        /** The default value is applied last, once the range is known. */
        public MaterialNumberPicker build() {
            picker.setValue(defaultValue);
            return picker;
        }
    }
}
