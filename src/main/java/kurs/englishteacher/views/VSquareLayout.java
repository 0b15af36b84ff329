/*
 * Relative layout that, after its first layout pass, turns itself into a square. Each side is its
 * larger measured dimension plus 20 pixels. It then stops listening, so the resize happens only
 * once.
 */
package kurs.englishteacher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class VSquareLayout extends RelativeLayout {
    public VSquareLayout(Context context) {
        super(context);
        init ();
    }

    public VSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init ();
    }

    public VSquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init ();
    }

    private void init () {
        // The listener is added only while the observer is alive, because adding to a dead
        // observer throws.
        if(getViewTreeObserver().isAlive())
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The cast requires the parent to be a RelativeLayout; other parents'
                            // params would throw ClassCastException.
                            RelativeLayout.LayoutParams params =
                                    (RelativeLayout.LayoutParams)getLayoutParams();
                            int size;
                            // For example, 300 wide by 200 high gives 300, then 320 for both width
                            // and height.
                            if (getMeasuredHeight() > getMeasuredWidth()) {
                                size = getMeasuredHeight();
                            } else {
                                size = getMeasuredWidth();
                            }
                            size += 20;
                            params.width = size;
                            params.height = size;
                            VSquareLayout.this.setLayoutParams(params);
                            // setLayoutParams triggers another layout; without this removal, every
                            // pass would grow the view by another 20.
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
            );
    }
}
