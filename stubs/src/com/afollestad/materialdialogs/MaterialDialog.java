// Stand-in for com.afollestad:material-dialogs 0.9.x (not served here in a form this stack runs):
// the Builder API that the app calls, shown as an androidx AlertDialog.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    private final Builder builder;
    private final TextView titleView;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        titleView = new TextView(builder.context);
        int pad = (int) (20 * builder.context.getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, 0);
        titleView.setTextSize(20);
        if (builder.title != null) {
            titleView.setText(builder.title);
            setCustomTitle(titleView);
        }
        if (builder.content != null) setMessage(builder.content);
        if (builder.customView != null) setView(builder.customView);
        addButton(BUTTON_POSITIVE, builder.positiveText, builder.onPositive, DialogAction.POSITIVE);
        addButton(BUTTON_NEGATIVE, builder.negativeText, builder.onNegative, DialogAction.NEGATIVE);
        addButton(BUTTON_NEUTRAL, builder.neutralText, builder.onNeutral, DialogAction.NEUTRAL);
        setCancelable(builder.cancelable);
        if (builder.cancelListener != null) setOnCancelListener(builder.cancelListener);
    }

    private void addButton(int which, CharSequence text, final SingleButtonCallback callback,
                           final DialogAction action) {
        if (text == null) return;
        // AlertDialog dismisses the dialog after the listener, as material-dialogs' autoDismiss does.
        setButton(which, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int w) {
                if (callback != null) callback.onClick(MaterialDialog.this, action);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        if (builder.backgroundColor != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
        color(BUTTON_POSITIVE, builder.positiveColor);
        color(BUTTON_NEGATIVE, builder.negativeColor);
        color(BUTTON_NEUTRAL, builder.neutralColor);
    }

    private void color(int which, Integer color) {
        Button button = getButton(which);
        if (color != null && button != null) button.setTextColor(color);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        super.setTitle(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    /** The dialog's root view. */
    public View getView() {
        return getWindow().getDecorView();
    }

    public static class Builder {
        protected final Context context;
        private CharSequence title, content, positiveText, negativeText, neutralText;
        private SingleButtonCallback onPositive, onNegative, onNeutral;
        private View customView;
        private boolean cancelable = true;
        private DialogInterface.OnCancelListener cancelListener;
        private Integer backgroundColor, positiveColor, negativeColor, neutralColor;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder title(@StringRes int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(@StringRes int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(@NonNull CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(@StringRes int res) {
            return positiveText(context.getText(res));
        }

        public Builder positiveText(@NonNull CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(@StringRes int res) {
            negativeText = context.getText(res);
            return this;
        }

        public Builder neutralText(@StringRes int res) {
            neutralText = context.getText(res);
            return this;
        }

        public Builder onPositive(@NonNull SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(@NonNull SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder onNeutral(@NonNull SingleButtonCallback callback) {
            onNeutral = callback;
            return this;
        }

        public Builder customView(@NonNull View view, boolean wrapInScrollView) {
            if (wrapInScrollView) {
                ScrollView scrollView = new ScrollView(context);
                scrollView.addView(view);
                view = scrollView;
            }
            customView = view;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder cancelListener(@NonNull DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder positiveColor(int color) {
            positiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            negativeColor = color;
            return this;
        }

        public Builder neutralColor(int color) {
            neutralColor = color;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
