// Stand-in for com.nightonke:boommenu (not served here in a form this stack runs): a round menu
// button; a tap opens its sub-buttons in a popup, and a tap on one calls the sub-button listener
// with its index. The boom animation options are accepted and not animated.
package com.nightonke.boommenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nightonke.boommenu.Types.BoomType;
import com.nightonke.boommenu.Types.ButtonType;
import com.nightonke.boommenu.Types.ClickEffectType;
import com.nightonke.boommenu.Types.PlaceType;

public class BoomMenuButton extends FrameLayout {

    public interface OnSubButtonClickListener {
        void onClick(int index);
    }

    private final GradientDrawable circle = new GradientDrawable();
    private Drawable[] drawables = new Drawable[0];
    private int[][] colors = new int[0][];
    private OnSubButtonClickListener listener;
    private PopupWindow popup;

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFF607D8B);
        setBackground(circle);
        TextView dots = new TextView(context);
        dots.setText("\u2022\u2022\u2022");
        dots.setTextColor(Color.WHITE);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boom();
            }
        });
    }

    /**
     * drawables, strings and colors hold one entry per sub-button; colors[i] is {pressed, normal}.
     * The remaining arguments (animation options) are accepted and not used.
     */
    public void init(Drawable[] drawables, String[] strings, int[][] colors, ButtonType buttonType,
                     BoomType boomType, PlaceType placeType, Object moveEase, Object scaleEase,
                     Object rotateEase, Object subButtonTextColor, Object subButtonTextGravity,
                     Object subButtonTextSize, Object shadowColor) {
        this.drawables = drawables;
        this.colors = colors;
        // Changes the colour only (no relayout): callers call init from a global-layout listener.
        if (colors.length > 0) circle.setColor(colors[0][1]);
    }

    public void setOnSubButtonClickListener(OnSubButtonClickListener listener) {
        this.listener = listener;
    }

    public void setDelay(int delay) {
    }

    public void setRotateDegree(int degree) {
    }

    public void setClickEffectType(ClickEffectType type) {
    }

    /** Opens the sub-buttons next to this button. */
    private void boom() {
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int size = getWidth() > 0 ? getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
        for (int i = 0; i < drawables.length; i++) {
            final int index = i;
            ImageButton button = new ImageButton(context);
            button.setImageDrawable(drawables[i]);
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_pressed}, oval(colors[i][0]));
            background.addState(new int[0], oval(colors[i][1]));
            button.setBackground(background);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (listener != null) listener.onClick(index);
                }
            });
            layout.addView(button, new LinearLayout.LayoutParams(size, size));
        }
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.showAsDropDown(this);
    }

    private static Drawable oval(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
