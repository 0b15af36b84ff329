/*
 * Shows a hint dialog about the list widget until the user opts out, building a mock of the widget
 * in code. The mock contains the widget layout, the launcher icon pinned to the bottom-right
 * corner, and two sample word rows. The not-show-again button stores the LIST_WIDGET_HINT flag
 * that gates the whole method. OK leaves the flag unset, so the hint appears again on the next
 * call.
 */
package kurs.englishteacher.dialogs;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import kurs.englishteacher.MainApplication;
import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.Util;

public class FavoriteDialog {
    public static void show(final Activity activity) {
        // Defaults to false, so the hint shows until the flag has been stored.
        if (!SDPreferences.getBoolean("LIST_WIDGET_HINT", false)) {
            FrameLayout frameLayout = new FrameLayout(activity);
            LinearLayout linearLayout = new LinearLayout(activity);
            TextView hintView = new TextView(activity);
            hintView.setTextAppearance(activity, R.style.medium_text_style);
            // All sizes derive from one 10dp unit: the icon is 7 units square, with a 2-unit right
            // margin and a half-unit bottom margin (integer division of the pixel value).
            int padding = Util.dpToPx(10);
            hintView.setPadding(padding, 0, padding, padding);
            hintView.setText(R.string.list_widget_hint);
            linearLayout.addView(hintView);
            frameLayout.addView(linearLayout);
            // Uses the same light grey as the dialog background set below.
            linearLayout.setBackgroundColor(
                    ContextCompat.getColor(MainApplication.getContext(), R.color.light_grey));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setPadding(padding, padding, padding, 0);
            FrameLayout.LayoutParams listWidgetParams = new FrameLayout.LayoutParams(
                    padding * 7, padding * 7);
            listWidgetParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            listWidgetParams.rightMargin = padding * 2;
            listWidgetParams.bottomMargin = padding / 2;
            linearLayout.addView(LayoutInflater.from(activity).inflate(R.layout.list_widget, null));
            ImageView imageView = new ImageView(activity);
            imageView.setBackgroundResource(R.drawable.ic_launcher);
            // Added to the FrameLayout after linearLayout, so the icon is drawn on top of the mock
            // list in the bottom-right corner.
            frameLayout.addView(imageView, listWidgetParams);
            // Each sample row is its own inflation of list_widget_item, filled with a fixed word,
            // translation, indicator colour and part-of-speech label.
            View listItem = LayoutInflater.from(activity).inflate(R.layout.list_widget_item, null);
            ((TextView) listItem.findViewById(R.id.widget_item_word)).setText("work");
            listItem.findViewById(R.id.widget_item_indicator).setBackgroundColor(Util.getColor(350));
            ((TextView) listItem.findViewById(R.id.widget_item_translation)).setText("работать");
            ((TextView) listItem.findViewById(R.id.widget_item_pos)).setText(MainApplication.getContext().getString(R.string.verb_lowercase));
            linearLayout.addView(listItem);
            // Inflated again because a view can be added to only one parent.
            listItem = LayoutInflater.from(activity).inflate(R.layout.list_widget_item, null);
            ((TextView) listItem.findViewById(R.id.widget_item_word)).setText("clever");
            listItem.findViewById(R.id.widget_item_indicator).setBackgroundColor(Util.getColor(250));
            ((TextView) listItem.findViewById(R.id.widget_item_translation)).setText("умник");
            ((TextView) listItem.findViewById(R.id.widget_item_pos)).setText(MainApplication.getContext().getString(R.string.noun_lowercase));
            linearLayout.addView(listItem);
            // false for wrapInScrollView keeps the mock at its natural layout instead of inside a
            // scroll container.
            new MaterialDialog.Builder(activity).customView(frameLayout, false)
                    .backgroundColor(ContextCompat.getColor(MainApplication.getContext(), R.color.light_grey))
                    .positiveText(activity.getString(R.string.ok))
                    .negativeText(R.string.not_show_again)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {

                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            SDPreferences.put("LIST_WIDGET_HINT", true);
                        }
                    })
                    .show();
        }
    }

}
