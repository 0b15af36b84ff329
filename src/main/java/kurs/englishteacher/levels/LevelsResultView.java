/*
 * Shows the end-of-level dialog and drives its reveal: the earned stars are checked one by one,
 * then the grade buttons step up while the shown time counts down, and finish shows the grade,
 * stores results and enables the next actions. The grade field starts at 0 and is raised only by
 * the animateGrades update listener, so finish must run after that animation, which its end
 * listener ensures. When showResults is true, finish skips the comparison arrows and the saving of
 * errors and answer time, and cancelling the dialog leaves the activity open.
 */
package kurs.englishteacher.levels;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sackcentury.shinebuttonlib.ShineButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kurs.englishteacher.Animator;
import kurs.englishteacher.DateTime;
import kurs.englishteacher.R;
import kurs.englishteacher.Util;
import kurs.englishteacher.activities.study.TestActivity;
import kurs.englishteacher.teacher.RandomIdFinder;

class LevelsResultView {
    /**
     * Index into GRADES_IMAGES and gradeButtons, from 0 for the ic_grade_f image to 5 for the
     * ic_grade_ap image.
     */
    private int grade = 0;
    private final int[] GRADES_IMAGES = {R.drawable.ic_grade_f, R.drawable.ic_grade_d, R.drawable.ic_grade_c,
            R.drawable.ic_grade_b, R.drawable.ic_grade_a, R.drawable.ic_grade_ap,};
    /**
     * Descending thresholds compared with currentTime. Each threshold that currentTime is below
     * adds one grade step, and a matched entry is set to 0 so the next frame moves on to the next
     * threshold.
     */
    private final int[] TIMES = {1800000, 1200000, 900000, 660000, 600000};
    private final View view;
    private final Activity activity;
    private final int currentTime;
    private final int answerTime;
    private final boolean showResults;
    private final int errors;
    private final int star;
    private final int level;
    private final ImageView gradeImage;
    private final TextView time;
    private final List<ShineButton> stars;
    private final List<ShineButton> gradeButtons;


    LevelsResultView(TestLevelActivity activity, int currentTime, int star, final int level,
                     boolean showResults, int answerTime, int errors) {
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.level_dialog, null);
        this.currentTime = currentTime;
        this.answerTime = answerTime;
        this.showResults = showResults;
        this.errors = errors;
        this.star = star;
        this.level = level;

        gradeImage = view.findViewById(R.id.level_dialog_grade);
        time = view.findViewById(R.id.level_dialog_time);

        view.findViewById(R.id.level_dialog_continue).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startNewLevel(level + 1);
                    }
                });
        view.findViewById(R.id.level_dialog_repeat).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startNewLevel(level);
                    }
                });

        stars = new ArrayList<>(Arrays.asList(
                (ShineButton) view.findViewById(R.id.level_dialog_star1),
                (ShineButton) view.findViewById(R.id.level_dialog_star2),
                (ShineButton) view.findViewById(R.id.level_dialog_star3),
                (ShineButton) view.findViewById(R.id.level_dialog_star4),
                (ShineButton) view.findViewById(R.id.level_dialog_star5)));
        gradeButtons = new ArrayList<>(Arrays.asList(
                (ShineButton) view.findViewById(R.id.level_dialog_grade_f),
                (ShineButton) view.findViewById(R.id.level_dialog_grade_d),
                (ShineButton) view.findViewById(R.id.level_dialog_grade_c),
                (ShineButton) view.findViewById(R.id.level_dialog_grade_b),
                (ShineButton) view.findViewById(R.id.level_dialog_grade_a),
                (ShineButton) view.findViewById(R.id.level_dialog_grade_ap)));
        view.setVisibility(View.VISIBLE);
        time.setVisibility(View.VISIBLE);
        time.setText(DateTime.TIME_FORMAT.format(currentTime));
        // Continue and repeat stay hidden until finish decides which of them are allowed.
        view.findViewById(R.id.level_dialog_continue).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.level_dialog_repeat).setVisibility(View.INVISIBLE);
        if (answerTime > 10000) {
            ((TextView) view.findViewById(R.id.level_dialog_answer_time)).
                    setText(DateTime.SECONDS2_FORMAT.format(answerTime));
        } else {
            ((TextView) view.findViewById(R.id.level_dialog_answer_time)).
                    setText(DateTime.SECONDS1_FORMAT.format(answerTime));
        }
        ((TextView) view.findViewById(R.id.level_dialog_errors)).
                setText("" + errors);

        // All grade and star buttons start unchecked and the grade image starts empty, so the
        // animations begin from nothing.
        gradeImage.setImageBitmap(null);
        for (ShineButton button : gradeButtons) {
            button.setChecked(false);
        }
        for (ShineButton button : stars) {
            button.setChecked(false);
        }
        // With no stars the star chain is skipped and the grade animation starts at once.
        if (star > 0) {
            animateStars(0);
        } else {
            animateGrades();
        }
        view.findViewById(R.id.level_dialog_train).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The training screen opens only when RandomIdFinder reports enough words;
                        // otherwise the click does nothing.
                        if (RandomIdFinder.INSTANCE.isSizeEnough()) {
                            Intent intent = new Intent(LevelsResultView.this.activity, TestActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                            activity.overridePendingTransition(R.anim.fadeout, R.anim.fadein);
                        }
                    }
                });
        new MaterialDialog.Builder(activity)
                .customView(view, false)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling closes the activity only when this dialog follows a finished
                        // run rather than just showing results.
                        if (!showResults) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    /**
     * Called when the grade animation ends, so grade already holds its final value here.
     */
    private void finish() {
        time.setVisibility(View.INVISIBLE);
        gradeImage.setVisibility(View.VISIBLE);
        gradeImage.setImageResource(GRADES_IMAGES[grade]);
        Animator.animate(activity, R.anim.grade, gradeImage, null);
        if (!showResults) {
            // Arrows are set only when an earlier answer time exists. They compare against the
            // stored bests before the put calls below overwrite them; if the puts ran first, an
            // improvement would compare as equal and show a down arrow.
            if (LevelsPreferences.getAnswerTime(level) != 0) {
                boolean isErrorsImproved = LevelsPreferences.getFinishErrors(level) > errors;
                boolean isAnswerTimeImproved = LevelsPreferences.getAnswerTime(level) > answerTime;

                ((ImageView) view.findViewById(R.id.level_result_e_image))
                        .setImageResource(isErrorsImproved ? R.drawable.ic_up :
                                R.drawable.ic_down);
                ((ImageView) view.findViewById(R.id.level_result_at_image))
                        .setImageResource(isAnswerTimeImproved ? R.drawable.ic_up :
                                R.drawable.ic_down);
            }
            LevelsPreferences.putFinishErrors(level, errors);
            LevelsPreferences.putAnswerTime(level, answerTime);
            LevelsPreferences.putGrade(level, grade);
        }

        // A nonzero grade counts as passed, so the time is saved and repeat is shown. Continue
        // stays hidden after every fifteenth level, for example level 30, so it does not lead past
        // the last level of a fifteen-level theme.
        if (grade > 0) {
            LevelsPreferences.putTime(level, currentTime);
            ((TextView) view.findViewById(R.id.level_dialog_result)).
                    setText(R.string.test_finished);
            view.findViewById(R.id.level_dialog_repeat).setVisibility(View.VISIBLE);
            if (level % 15 == 0) {
                return;
            }
            view.findViewById(R.id.level_dialog_continue).setVisibility(View.VISIBLE);
        } else {
            ((TextView) view.findViewById(R.id.level_dialog_result)).
                    setText(R.string.test_not_finished);
            LevelsPreferences.putGrade(level, grade == 5 ? 4 : grade);
            view.findViewById(R.id.level_dialog_repeat).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.level_dialog_continue).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Checks the stars one after another with 400 ms between them while star is above index + 1,
     * so star stars end up checked. Index 4 is the last of the five stars, so the chain stops there
     * and hands over to the grade animation.
     */
    private void animateStars(final int index) {
        // The listener must be attached before the setChecked call below, because that call is
        // what fires it and continues the chain.
        stars.get(index).setOnCheckStateChangeListener(
                new ShineButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(View view, boolean checked) {
                        if (LevelsResultView.this.star > index + 1 && index != 4) {
                            Util.pause(400, LevelsResultView.this.activity, new Runnable() {
                                @Override
                                public void run() {
                                    animateStars(index + 1);

                                }
                            });
                        } else {
                            animateGrades();
                        }
                    }
                });
        stars.get(index).showAnim();
        // ShineButton 1.0.0 calls the listener only from the two-argument form.
        stars.get(index).setChecked(true, false);
    }

    /**
     * Checks the lowest grade button first, then counts the shown time down from currentTime to 0
     * over 1000 ms; the end listener calls finish.
     */
    private void animateGrades() {
        gradeButtons.get(0).showAnim();
        gradeButtons.get(0).setChecked(true);
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(currentTime, 0);
        valueAnimator.setDuration(1000);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                finish();
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                time.setText(DateTime.TIME_FORMAT.format(
                        valueAnimator.getAnimatedValue()));

                // Grades climb only when all five stars were earned or results are only being
                // shown. The check uses the fixed currentTime, while the animated value only
                // drives the time text. Because the thresholds descend, the first match is always
                // the lowest unmatched entry, so each frame raises grade by at most one. For
                // example, 1000000 is below 1800000 and 1200000 but not 900000, so grade steps
                // from 0 to 1 to 2 over two frames and ends on the third image.
                for (int i = 0; i < 5; i++) {
                    if (star == 5 || showResults) {
                        if (currentTime < LevelsResultView.this.TIMES[i]) {
                            TIMES[i] = 0;
                            gradeButtons.get(i).setChecked(false);
                            gradeButtons.get(i + 1).showAnim();
                            gradeButtons.get(i + 1).setChecked(true);
                            grade++;
                            break;
                        }
                    }
                }
            }
        });
        valueAnimator.start();
    }
}
