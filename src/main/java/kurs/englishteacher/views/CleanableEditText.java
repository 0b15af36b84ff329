package kurs.englishteacher.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import kurs.englishteacher.R;

public class CleanableEditText extends EditText {

    /**
     * Field initializers run after super() and before each constructor body, so the icons are
     * already set when init uses them.
     */
    public Drawable imgClearButton = getResources().getDrawable(R.drawable.ic_clear_edit);
    public Drawable imgPasteButton = getResources().getDrawable(R.drawable.ic_paste_edit);
    public OnClearListener onClearListener = new OnClearListener();

    public CleanableEditText(Context context) {
        super(context);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this. A tap on the clear icon at the right empties the field.
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void init() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, imgClearButton, null);
        setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                    && event.getX() > getWidth() - getPaddingRight() - imgClearButton.getIntrinsicWidth()) {
                onClearListener.onClear();
            }
            return false;
        });
    }

    public class OnClearListener {
        public void onClear() {
            setText("");
        }
    }
}
