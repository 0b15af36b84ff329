/*
 * Edit text with a paste icon on the left and a clear icon on the right. When the finger lifts
 * over an icon, it fires a callback: onInsert for the left icon, the inherited onClearListener for
 * the right.
 */
package kurs.englishteacher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class InsertEditText extends CleanableEditText {
    /**
     * The default listener does nothing, so taps on the paste icon are ignored until setListener
     * is called.
     */
    private OnInsertListener onInsertListener = new OnInsertListener();

    public InsertEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InsertEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InsertEditText(Context context) {
        super(context);
    }

    public void setListener (OnInsertListener onInsertListener) {
        this.onInsertListener = onInsertListener;
    }

    @Override
    protected void init() {
        setCompoundDrawablesWithIntrinsicBounds(imgPasteButton, null, imgClearButton, null);
        setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // If either icon has been removed, the touch is passed on without any callbacks.
                if (getCompoundDrawables()[2] == null || getCompoundDrawables()[0] == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // The right hit zone starts at the width minus the right padding minus the icon
                // width; for example, 400 - 10 - 48 = 342.
                if (event.getX() > getWidth() - getPaddingRight() - imgClearButton
                        .getIntrinsicWidth()) {
                    onClearListener.onClear();
                }
                if (event.getX() < getPaddingLeft() + imgPasteButton.getIntrinsicWidth()) {
                    onInsertListener.onInsert();
                }
                // Returning false lets the text field still handle the touch normally, for example
                // to move the cursor.
                return false;
            }
        });
    }

    public static class OnInsertListener {
        public void onInsert() {}
    }
}
