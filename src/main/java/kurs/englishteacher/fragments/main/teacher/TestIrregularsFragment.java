/*
 * Runs a multiple-choice test for irregular verbs on the same scoring as IrregularsFragment. Each
 * round shows two radio columns of five options, one column for each of the verb's two other
 * forms. initRadioGroup builds the buttons once, and nextWord then fills them with four wrong
 * answers and the right form, shuffled. The check judges the checked button in each column and
 * colours it. Only when both columns are right does it record a true answer and load the next verb
 * after the animation; any other check records a false answer.
 */
package kurs.englishteacher.fragments.main.teacher;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kurs.englishteacher.Animator;
import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.activities.BlankActivity;
import kurs.englishteacher.ads.GoogleAds;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.IrregularVerb;
import kurs.englishteacher.interfaces.AnimationListener;
import kurs.englishteacher.teacher.SDTimer;
import kurs.englishteacher.teacher.statistics.IrregularsStatistics;

public class TestIrregularsFragment extends IrregularsFragment implements View.OnClickListener {

    /**
     * This field hides the parent's question, so the inherited handlers from IrregularsFragment,
     * such as its own processCheckButton, never see the verb chosen here.
     */
    private IrregularVerb question;
    private RadioGroup leftGroup;
    private RadioGroup rightGroup;
    private TextView leftHint;
    private TextView rightHint;
    private final List<RadioButton> leftRButtonList = new ArrayList<>();
    private final List<RadioButton> rightRButtonList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // It does not call super.onCreateView, so the parent and base setup never run. That is why
        // the indicator, score, transcription and word views, the ads and the timer are all bound
        // here instead.
        view = inflater.inflate(R.layout.test_irregulars, null);

        indicator = view.findViewById(R.id.indicator);
        pointsTextView = view.findViewById(R.id.score);
        ads = new GoogleAds(getActivity());
        sdTimer = new SDTimer();

        transcriptionLabel = view.findViewById(R.id.transcription_label);
        questionTextView = view.findViewById(R.id.word_label);

        getActivity().setTitle(getString(R.string.irregular_verbs));

        statistics = new IrregularsStatistics();

        leftHint = view.findViewById(R.id.test_irrs_left_hint);
        rightHint = view.findViewById(R.id.test_irrs_right_hint);

        // Translations go into the part-of-speech label of this layout.
        translationsTextView = view.findViewById(R.id.part_of_speech);
        view.findViewById(R.id.irregulars_check_button).setOnClickListener(this);
        view.findViewById(R.id.speaker_button).setOnClickListener(this);
        view.findViewById(R.id.test_include).setVisibility(View.INVISIBLE);


        questionTextView.setOnClickListener(this);
        view.findViewById(R.id.hint_button).setOnClickListener(this);

        // The radio buttons must exist before nextWord runs, because nextWord fills their texts by
        // index.
        initRadioGroup();
        nextWord();

        setHasOptionsMenu(true);
        GoogleAds.initBanner(view);
        return view;
    }
    @Override
    public void nextWord() {
        ads.show(30);
        question = DBHelper.getHelper().getIrrDao().getVerb();
        transcriptionLabel.setText(question.transcription());
        GradientDrawable backgroundGradient = (GradientDrawable)indicator.getBackground();
        backgroundGradient.setColor(question.getIndicator());

        translationsTextView.setText(question.translation);
        questionTextView.setText(question.getWord());

        leftHint.setText(String.format(getString(R.string.form), question.getForms()[0]));
        rightHint.setText(String.format(getString(R.string.form), question.getForms()[1]));

        updateScore();

        if(SDPreferences.getBoolean("SETTINGS_SPEAKER_CHECKBOX", false))
            tts.speak(question.getWord(), "en");

        // It needs at least four wrong answers. Both columns get the same first four, plus their
        // own right form, which gives five options per column to match the five buttons built in
        // initRadioGroup.
        List<String> wrongAnswers = question.getWrong();
        List<String> leftAnswers = new ArrayList<>();
        List<String> rightAnswers = new ArrayList<>();

        for (int index = 0; index < 4; index++)
            leftAnswers.add(wrongAnswers.get(index));

        for (int index = 0; index < 4; index++)
            rightAnswers.add(wrongAnswers.get(index));

        leftAnswers.add(question.getFirst());
        rightAnswers.add(question.getSecond());

        Collections.shuffle(leftAnswers);
        Collections.shuffle(rightAnswers);

        // Clearing the checks and re-enabling every button undoes what processGroup did to the
        // previous verb.
        leftGroup.clearCheck();
        rightGroup.clearCheck();

        int counter = 0;
        for (RadioButton radioButton : leftRButtonList) {
            radioButton.setHighlightColor(Color.WHITE);
            radioButton.setTextColor(Color.BLACK);
            radioButton.setEnabled(true);
            radioButton.setText(leftAnswers.get(counter++));
        }

        counter = 0;
        for (RadioButton radioButton : rightRButtonList) {
            radioButton.setHighlightColor(Color.WHITE);
            radioButton.setTextColor(Color.BLACK);
            radioButton.setEnabled(true);
            radioButton.setText(rightAnswers.get(counter++));
        }
    }
    /**
     * It finds the single checked button, since a RadioGroup allows only one. If its text equals
     * the answer, the button turns green, the whole column is locked and that button is returned.
     * Otherwise the button turns red, trembles and is disabled but stays checked, and null is
     * returned. With nothing checked it also returns null.
     */
    private View processGroup(List<RadioButton> rButtonList, String answer) {
        View correctButton = null;
        for (RadioButton button : rButtonList)
            if(button.isChecked()) {
                if(answer.equals(button.getText().toString())) {
                    button.setTextColor(getResources().getColor(R.color.green));
                    for (RadioButton button1 : rButtonList)
                        button1.setEnabled(false);
                    // The tag is keyed and valued with the scale_in animation id.
                    button.setTag(R.anim.scale_in, R.anim.scale_in);
                    correctButton = button;
                }
                else {
                    button.setTextColor(getResources().getColor(R.color.red));
                    Animator.animate(getActivity(), R.anim.tremble, button, null);
                    button.setEnabled(false);
                    button.setChecked(true);
                }

                break;
            }

        return correctButton;
    }
    @Override
    protected void processCheckButton() {
        // A column that was already solved stays checked and locked, so the next check finds it
        // correct again. For example, if the left column is right on the first try, correcting
        // only the right column on the second try makes both non-null.
        View first = processGroup(leftRButtonList, question.getFirst());
        View second = processGroup(rightRButtonList, question.getSecond());

        // The next verb loads only when the first button's scale-in animation ends, so the success
        // highlight stays visible until then.
        if(first != null && second != null) {
            Animator.animate(getActivity(), R.anim.scale_in, first, new AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    nextWord();
                }
            });
            Animator.animate(getActivity(), R.anim.scale_in, second, null);
        }
        else {
            if(first != null)
                Animator.animate(getActivity(), R.anim.scale_in, first, null);
            if(second != null)
                Animator.animate(getActivity(), R.anim.scale_in, second, null);
        }

        // Every check that does not get both columns right counts as a false answer, including
        // checks where nothing is selected. So two failed tries followed by a success record two
        // false answers and one true answer.
        if(first != null && second != null)
            ((IrregularsStatistics) statistics).trueAnswer(question);
        else
            ((IrregularsStatistics) statistics).falseAnswer(question);
    }

    @Override
    protected void updateScore() {
        if(getActivity() == null)
            return;
        pointsTextView.setText(String.format(getString(R.string.score), statistics.getScore()));
        saveInstance();
    }

    /**
     * Five buttons are made per column, one for each option nextWord supplies. They all share one
     * LayoutParams object, and each column is placed into the portrait or landscape container,
     * depending on the current orientation.
     */
    private void initRadioGroup() {
        leftGroup = new RadioGroup(getActivity());
        rightGroup = new RadioGroup(getActivity());

        RadioGroup.LayoutParams radioButtonParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        radioButtonParams.setMargins(5, 2, 0, 2);

        for (int i = 0; i < 5; i++) {
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setTextAppearance(getActivity(), R.style.medium_text_style);
            leftGroup.addView(radioButton, radioButtonParams);
            leftRButtonList.add(radioButton);
        }
        for (int i = 0; i < 5; i++) {
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setTextAppearance(getActivity(), R.style.medium_text_style);
            rightGroup.addView(radioButton, radioButtonParams);
            rightRButtonList.add(radioButton);
        }

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((FrameLayout) view.findViewById(R.id.test_irrs_left_radio)).addView(leftGroup);
            ((FrameLayout) view.findViewById(R.id.test_irrs_right_radio)).addView(rightGroup);
        }
        else {
            ((FrameLayout) view.findViewById(R.id.test_irrs_left_radio_land)).addView(leftGroup);
            ((FrameLayout) view.findViewById(R.id.test_irrs_right_radio_land)).addView(rightGroup);
        }
    }

    @Override
    protected String getName() {
        return "TestIrregularsFragment";
    }

    @Override
    public void onClick(View v) {
        // The word label and the speaker button both speak the verb. The hint button opens the
        // help screen inside BlankActivity, and the check button runs the test check.
        switch (v.getId()) {
            case R.id.word_label:
            case R.id.speaker_button:
                tts.speak(question.getWord(), "en");
                break;
            case R.id.hint_button:
                Intent intent = new Intent(getActivity(), BlankActivity.class);
                intent.putExtra("BlankActivity", IrregularsHelpFragment.class.getName());
                startActivity(intent);
                break;
            case R.id.irregulars_check_button:
                processCheckButton();
                break;
        }
    }
    /**
     * The result code that onActivityResult, inherited from IrregularsFragment, compares against
     * to decide whether to switch screens.
     */
    public static final int RESULT_SWITCH = 132;
}
