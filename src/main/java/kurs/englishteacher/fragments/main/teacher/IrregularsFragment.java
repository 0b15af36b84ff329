/*
 * Runs a typed drill for irregular verbs: each round shows one verb from the database and asks the
 * user to type two of its other forms into two input fields. nextWord loads the verb and resets
 * the screen, and the check button compares both fields with it. A wrong check counts as a false
 * answer only once per verb, which the firstError flag tracks. A correct check counts as a true
 * answer and moves straight on to the next verb. Each score change is shown and then saved to
 * preferences, and the settings menu can swap this screen for the multiple-choice
 * TestIrregularsFragment.
 */
package kurs.englishteacher.fragments.main.teacher;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.Util;
import kurs.englishteacher.ads.GoogleAds;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.IrregularVerb;
import kurs.englishteacher.fragments.main.settings.TeacherSettingsActivity;
import kurs.englishteacher.fragments.main.settings.TeacherSettingsConfig;
import kurs.englishteacher.interfaces.TextChangeListener;
import kurs.englishteacher.teacher.statistics.IrregularsStatistics;
import kurs.englishteacher.views.CleanableEditText;
import kurs.englishteacher.views.InsertEditText;

public class IrregularsFragment extends BaseTeacherFragment {

    /**
     * The verb being asked; it is replaced on every nextWord call and read by the check, insert
     * and speech handlers.
     */
    private IrregularVerb question;
    private TextView writeTextView;
    private InsertEditText firstEdit;
    private InsertEditText secondEdit;
    TextView translationsTextView;
    /**
     * True once the current verb has been counted as wrong, so repeated wrong checks on the same
     * verb do not add more false answers; nextWord clears it.
     */
    private boolean firstError;
    /**
     * Its show call in nextWord runs on every new verb; in this class it is only declared, and
     * TestIrregularsFragment assigns it.
     */
    GoogleAds ads;
    @Override
    protected String getName() {
        return "IrregularsFragment";
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base onCreateView runs after the inflate, so the inflated view is already in place
        // when it runs.
        view = inflater.inflate(R.layout.irregulars, null);

        getActivity().setTitle(getString(R.string.irregular_verbs));
        super.onCreateView(inflater, container, savedInstanceState);

        statistics = new IrregularsStatistics();

        firstEdit = view.findViewById(R.id.irregulars_first_edit);
        // The insert action fills the first field with the verb's base word; the second field's
        // action copies whatever is in the first field.
        firstEdit.setListener(new InsertEditText.OnInsertListener() {
            @Override
            public void onInsert() {
                firstEdit.setText(question.getWord());
            }
        });

        secondEdit = view.findViewById(R.id.irregulars_second_edit);
        secondEdit.setListener(new InsertEditText.OnInsertListener() {
            @Override
            public void onInsert() {
                secondEdit.setText(firstEdit.getText().toString());
            }
        });

        addListener(firstEdit);
        addListener(secondEdit);

        // With the keyboard option on, both fields use the visible-password variation, which
        // typically stops keyboards from offering suggestions and autocorrection on the typed
        // forms.
        if(SDPreferences.getBoolean("SETTINGS_KEYBOARD_CHECKBOX", false)) {
            firstEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            secondEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        writeTextView = view.findViewById(R.id.irregulars_write_label);
        translationsTextView  = view.findViewById(R.id.irregulars_translations_label);

        view.findViewById(R.id.irregulars_check_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processCheckButton();
            }
        });

        view.findViewById(R.id.irregulars_next_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextWord();
            }
        });

        view.findViewById(R.id.speaker_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tts.speak(question.getWord(), "en");
            }
        });

        questionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tts.speak(question.getWord(), "en");
            }
        });

        // The first verb is loaded only after every view and listener above is bound, because
        // nextWord writes to all of them.
        nextWord();
        GoogleAds.initBanner(view);
        return view;
    }
    /**
     * Any edit turns the field's text back to black, so the red set by a failed check disappears
     * as soon as the user starts correcting it.
     */
    private void addListener(final CleanableEditText editText) {
        editText.addTextChangedListener(new TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                editText.setTextColor(Color.BLACK);
            }
        });
    }
    /**
     * Order matters here: the verb is fetched first, and every label, hint and the indicator
     * colour is then filled from it. Clearing the fields triggers the text listeners, which also
     * reset their colour.
     */
    void nextWord() {
        ads.show(30);
        question = DBHelper.getHelper().getIrrDao().getVerb();
        GradientDrawable backgroundGradient = (GradientDrawable)indicator.getBackground();
        backgroundGradient.setColor(question.getIndicator());

        // A new verb starts with no recorded error, so its first wrong check will count again.
        firstError = false;

        String[] forms = question.getForms();

        writeTextView.setText(String.format(getString(R.string.write_form), forms[0], forms[1]));
        translationsTextView.setText(question.translation);
        questionTextView.setText(question.getWord()+"?");
        transcriptionLabel.setText(question.transcription());

        firstEdit.setText("");
        secondEdit.setText("");

        firstEdit.setTextColor(Color.BLACK);
        secondEdit.setTextColor(Color.BLACK);

        firstEdit.setHint(String.format(getString(R.string.form), question.getForms()[0]));
        secondEdit.setHint(String.format(getString(R.string.form), question.getForms()[1]));

        // Refreshes the displayed score, which also saves it.
        updateScore();

        if(SDPreferences.getBoolean("SETTINGS_SPEAKER_CHECKBOX", false))
            tts.speak(question.getWord(), "en");
    }
    /**
     * Does nothing unless both fields hold text, so an empty check neither marks red nor counts as
     * wrong.
     */
    void processCheckButton() {
        if(firstEdit.getText().toString().isEmpty() || secondEdit.getText().toString().isEmpty())
            return;

        // "were" is accepted wherever the expected form is "was"
        boolean correct = true;
        // A field is wrong unless it matches exactly, or unless the expected form is "was" and the
        // typed text is "were". For example, expected "was" with typed "were" passes, but expected
        // "were" with typed "was" fails. Each field is checked separately, so both can turn red in
        // one check.
        if(!firstEdit.getText().toString().equals(question.getFirst())
                && !(question.getFirst().equals("was") && firstEdit.getText().toString().equals("were"))) {
            correct = false;
            firstEdit.setTextColor(Color.RED);
        }

        if(!secondEdit.getText().toString().equals(question.getSecond())
                && !(question.getSecond().equals("was") && secondEdit.getText().toString().equals("were"))) {
            correct = false;
            secondEdit.setTextColor(Color.RED);
        }
        if(!correct) {
            Toast.makeText(view.getContext(),getString(R.string.wrong), Toast.LENGTH_LONG).show();
            // Only the first failure per verb records a false answer, animates the indicator and
            // updates the score. Later failures just show the toast and the red text.
            if(!firstError) {
                ((IrregularsStatistics) statistics).falseAnswer(question);
                // The indicator is recoloured after the false answer is recorded, so it shows the
                // verb's indicator value as read after that recording.
                GradientDrawable backgroundGradient = (GradientDrawable)indicator.getBackground();
                backgroundGradient.setColor(question.getIndicator());
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_out);
                indicator.startAnimation(anim);
                firstError = true;
                updateScore();
            }
        }
        else {
            ((IrregularsStatistics) statistics).trueAnswer(question);
            // A correct answer advances at once, even after earlier wrong tries on the same verb.
            nextWord();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(firstEdit != null)
            Util.hideKeyboard(firstEdit);
        if(firstEdit != null)
            Util.hideKeyboard(secondEdit);
    }
    @Override
    public void next() {

    }
    @Override
    protected void updateScore() {
        // It can be called while the fragment is detached; it returns early then, because
        // getString needs an attached context.
        if(getActivity() == null)
            return;
        pointsTextView.setText(String.format(getString(R.string.score), statistics.getScore()));
        // Every score display is followed by a save, so the stored score always matches what was
        // last shown.
        saveInstance();
    }
    @Override
    protected void saveInstance() {
        // Stores the current score under "IRREGULARS_SCORE" after calling saveDate.
        saveDate();
        SDPreferences.put("IRREGULARS_SCORE", statistics.getScore());
    }
    @Override
    public boolean onItemSelected(MenuItem item) {
        boolean result;
        // Any item other than home opens the settings screen. That includes the settings entry
        // from onCreateOptionsMenu, which is added without an id and so has item id 0.
        if(item.getItemId() != android.R.id.home) {
            if(getActivity() != null) {
                Intent intent = new Intent(getActivity(), TeacherSettingsActivity.class);
                ArrayList<TeacherSettingsConfig> configs = new ArrayList<>();
                // Two checkbox settings are passed in the intent: extended irregular verbs, and
                // the preference read in onActivityResult that chooses between typed questions and
                // the test.
                configs.add(initCheckBox(R.string.up_difficulty, R.string.use_exended_irrs, "SETTINGS_IRREGULARS"));
                configs.add(initCheckBox(R.string.questions, R.string.question_irrs, "SETTINGS_IRREGULARS_QUESTIONS"));
                intent.putExtra("PARAM", configs);
                // The request is started on the activity, so its result arrives through the
                // activity rather than directly through this fragment's own request.
                getActivity().startActivityForResult(intent, REQUEST_CODE_SETTINGS);
            }
            result = true;
        }
        else
            result = super.onItemSelected(item);
        return result;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first, so only this single settings entry is shown.
        menu.clear();
        menu.add(R.string.settings).setIcon(R.drawable.ic_settings_white).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code. On RESULT_SWITCH, the saved
        // preference picks the typed fragment when it is true and the test fragment otherwise, and
        // that fragment replaces the current one. Committing while allowing state loss lets the
        // swap happen even after the activity's state has been saved.
        if(resultCode == TestIrregularsFragment.RESULT_SWITCH) {
            Fragment fragment;
            if(SDPreferences.getBoolean("SETTINGS_IRREGULARS_QUESTIONS", false))
                fragment = new IrregularsFragment();
            else
                fragment = new TestIrregularsFragment();
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
