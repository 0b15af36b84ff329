/*
 * Shows two dialogs for the fill-words exercise. The first lists the words next to the given
 * answers, and its negative button flips the AUTO_PROMPT preference. The second is a hint whose
 * negative button sets FillWordsFragment.FILL_WORDS_HINT. Both store their state through
 * SDPreferences.
 */
package kurs.englishteacher.dialogs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

import kurs.englishteacher.MainApplication;
import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.Util;
import kurs.englishteacher.adapters.FillWordsAdapter;
import kurs.englishteacher.db.model.Word;
import kurs.englishteacher.fillwords.FillWordsFragment;

public class FillWordsDialogs {

    /**
     * Public preference key; this class always reads it with a default of true.
     */
    public static final String AUTO_PROMPT = "AUTO_PROMPT";

    public static void showHelp(final Activity activity,
                                ArrayList<Word> words,
                                ArrayList<String> answers) {
        ListView listView = new ListView(activity);
        listView.setDividerHeight(Util.dpToPx(2));
        int padding = Util.dpToPx(10);
        listView.setPadding(padding, padding, padding, 0);
        listView.setDivider(null);
        FillWordsAdapter adapter = new FillWordsAdapter(activity, words, answers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(null);
        new MaterialDialog.Builder(activity).customView(listView, false)
                .backgroundColor(ContextCompat.getColor(MainApplication.getContext(), R.color.light_grey))
                .positiveText(activity.getString(R.string.ok))
                .negativeText(SDPreferences.getBoolean(AUTO_PROMPT, true) ?
                        R.string.not_hint : R.string.auto_hint)
                .onNegative(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        SDPreferences.put(AUTO_PROMPT, !SDPreferences.getBoolean(AUTO_PROMPT, true));
                    }
                }).show();
    }

    /**
     * Only the not-show-again button changes state, storing true under
     * FillWordsFragment.FILL_WORDS_HINT; OK just closes the dialog.
     */
    public static void showHint(final Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.fillwords_hint, null);
        new MaterialDialog.Builder(activity).customView(view, false)
                .positiveText(R.string.ok)
                .negativeText(R.string.not_show_again)
                .onNegative(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        SDPreferences.put(FillWordsFragment.FILL_WORDS_HINT, true);
                    }
                }).show();
    }
}
