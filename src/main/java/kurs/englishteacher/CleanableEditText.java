package kurs.englishteacher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

public class CleanableEditText extends EditText {

    /**
     * Field initializers run after super() and before each constructor body, so clearIcon is
     * already set when setupClearButton uses it.
     */
    public Drawable clearIcon = getResources().getDrawable(R.drawable.ic_clear_edit);
    ClearHandler clearHandler = new ClearHandler(this);

    public CleanableEditText(Context context) {
        super(context);
        setupClearButton();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupClearButton();
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupClearButton();
    }

    /**
     * Every constructor calls this.
     */
    void setupClearButton() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
        setOnTouchListener(new ClearTouchListener(this));
    }
}
