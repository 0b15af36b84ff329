/*
 * Dialogs used during and after a test: an answer list with a wrong-only filter, a congratulation
 * that points to adding samples, and one-time notices for the first error and the timer running
 * out. Each one-time notice is gated by its own SDPreferences flag. Dialogs that interrupt a
 * TestTimer resume it from their buttons. The good-results dialog also queries the database
 * through isAllSamplesAdded before offering more samples.
 */
package kurs.englishteacher.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kurs.englishteacher.Const;
import kurs.englishteacher.MainApplication;
import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.Util;
import kurs.englishteacher.activities.BlankActivity;
import kurs.englishteacher.activities.study.TestActivity;
import kurs.englishteacher.adapters.AnswersAdapter;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.Word;
import kurs.englishteacher.fragments.dictionary.SamplesFragment;
import kurs.englishteacher.teacher.statistics.Statistics;

public class TestDialogs {
    /**
     * Preference keys for the one-time dialogs; each reads as false until its dialog stores true.
     */
    private static final String FIRST_ERROR = "FIRST_ERROR";
    private static final String FIRST_TIMER_END = "FIRST_TIMER_END";
    private static final String FIRST_SAMPLES_HINT = "FIRST_SAMPLES_HINT";
    private static final String SEQUENCE_HINT = "SEQUENCE_HINT";

    /**
     * Lists the test's words in a RecyclerView under a switch for showing only wrong answers. The
     * timer may be null and is resumed only from the OK callback.
     */
    public static void showAnswers(Activity activity, List<Word> words,
                                   ArrayList<Integer> wordPositionsToHighlight,
                                   final TestActivity.TestTimer timer) {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setGravity(Gravity.CENTER);
        RecyclerView recyclerView = new RecyclerView(activity);
        final AnswersAdapter answersAdapter = new AnswersAdapter(
                words,
                activity,
                wordPositionsToHighlight);
        SwitchCompat onlyFalseSwitch = new SwitchCompat(activity);
        onlyFalseSwitch.setGravity(Gravity.CENTER);
        onlyFalseSwitch.setText(R.string.only_wrong);
        onlyFalseSwitch.setChecked(SDPreferences.getBoolean(Const.ONLY_FALSE, false));
        // Toggling updates the adapter filter and stores the choice under Const.ONLY_FALSE, so the
        // next answers dialog starts with the same switch state.
        onlyFalseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                answersAdapter.setOnlyFalse(isChecked);
                SDPreferences.put(Const.ONLY_FALSE, isChecked);
            }
        });
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final int padding = Util.dpToPx(10);
        onlyFalseSwitch.setPadding(padding, 0, padding, 0);
        linearLayout.setPadding(padding, padding, padding, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(answersAdapter);
        linearLayout.addView(onlyFalseSwitch);
        linearLayout.addView(recyclerView);
        new MaterialDialog.Builder(activity).customView(linearLayout, false)
                .backgroundColor(ContextCompat.getColor(activity, R.color.light_grey))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (timer != null) {
                            timer.resumeTimer();
                        }
                    }
                })
                .positiveText(activity.getString(R.string.ok))
                .show();
    }

    /**
     * Shows only when SEQUENCE_HINT is unset, not every sample 1 to 29 is present, and either the
     * sequence exceeds 50 or, before the first-samples hint, more than 100 true answers are
     * stored. Example: sequence 30 with 150 true answers shows it once, because FIRST_SAMPLES_HINT
     * is set right after. Sequence 60 shows it on each call until the neutral button is pressed or
     * Add resets the sequence.
     */
    public static void showGoodResultsDialog(final Activity activity, final Statistics statistics) {
        if (!SDPreferences.getBoolean(SEQUENCE_HINT, false)
                && (statistics.getSequence() > 50
                || (!SDPreferences.getBoolean(FIRST_SAMPLES_HINT, false)
                && (SDPreferences.getInt("STATISTICS_TRUE_ANSWERS") > 100))) &&
                !isAllSamplesAdded()) {
            DialogBuilder.getWarningDialog(activity, R.string.good_result_dialog,
                    R.string.good_result)
                    .positiveText(R.string.add).neutralText(R.string.not_show_again)
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            SDPreferences.put(SEQUENCE_HINT, true);
                        }
                    }).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    Intent intent = new Intent(activity, BlankActivity.class);
                    intent.putExtra("BlankActivity",
                            SamplesFragment.class.getName());
                    activity.startActivity(intent);
                    // Resetting the sequence to 0 keeps the over-50 branch from firing again on
                    // the next check.
                    statistics.setSequence(0);
                }
            }).show();
            // Set whichever branch triggered the dialog, so afterwards the true-answers branch no
            // longer fires.
            SDPreferences.put(TestDialogs.FIRST_SAMPLES_HINT, true);
        }
    }

    /**
     * Returns true only if every sample number from 1 to 29 has at least one row in the
     * foreign-word table, running one query per number. A missing number or an SQLException
     * returns false at once, which lets the good-results dialog show.
     */
    private static boolean isAllSamplesAdded() {
        for (int sample = 1; sample < 30; sample++) {
            Object object;
            try {
                object = DBHelper.getHelper().getForeignDao()
                        .queryBuilder().where().eq("sample", sample)
                        .queryForFirst();
            } catch (SQLException e) {
                MainApplication.exception(e, "");
                return false;
            }
            if (object == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * FIRST_ERROR is stored only from the OK button, so closing the dialog another way lets the
     * notice appear again on the next error.
     */
    public static void showErrorDialog(Activity activity) {
        if (!SDPreferences.getBoolean(FIRST_ERROR, false)) {
            DialogBuilder.getMessageDialog(activity, R.string.first_error)
                    .positiveText(R.string.ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            SDPreferences.put(FIRST_ERROR, true);
                        }
                    })
                    .show();
        }
    }

    /**
     * Pauses the timer while this non-cancelable dialog is open, and both buttons resume it.
     * Settings calls activity.showSettings before resuming.
     */
    public static void showTimerDialog(final TestActivity activity, final TestActivity.TestTimer timer) {
        if (!SDPreferences.getBoolean(FIRST_TIMER_END, false)) {
            if (timer != null) {
                timer.pauseTimer();
            }
            // Stored before the dialog is shown, unlike FIRST_ERROR, so this notice appears at
            // most once even if it is never answered.
            SDPreferences.put(FIRST_TIMER_END, true);
            DialogBuilder.getMessageDialog(activity, R.string.timer_off)
                    .negativeText(R.string.settings)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (timer != null) {
                                timer.resumeTimer();
                            }
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            activity.showSettings();
                            if (timer != null) {
                                timer.resumeTimer();
                            }
                        }
                    })
                    .cancelable(false)
                    .show();
        }
    }
}
