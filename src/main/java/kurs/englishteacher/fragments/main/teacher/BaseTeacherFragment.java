/*
 * Base for quiz screens that ask one Word at a time: it wires shared header views, a speak button
 * and a favourite checkbox, and owns an SDTimer whose start, stop and destroy follow the fragment
 * lifecycle. Subclasses implement next() and saveInstance(), assign the view field before calling
 * onCreateView, and call updateScore() after answers to refresh the favourite box, show the
 * results dialog, print the score and save state. The answers and notAnswered lists feed the
 * dialog behind the edit menu item.
 */
package kurs.englishteacher.fragments.main.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welretro.smartbook.shared.TTS;
import com.welretro.smartbook.shared.preferences.SharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import kurs.englishteacher.fragments.BaseFragment;

import dagger.hilt.android.AndroidEntryPoint;

import kurs.englishteacher.ExtensionsKt;
import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.db.model.Word;
import kurs.englishteacher.dialogs.TestDialogs;
import kurs.englishteacher.fillwords.FillWordsFragment;
import kurs.englishteacher.fragments.main.settings.SettingsCheckBoxFragment;
import kurs.englishteacher.fragments.main.settings.SettingsListFragment;
import kurs.englishteacher.fragments.main.settings.TeacherSettingsConfig;
import kurs.englishteacher.teacher.RandomIdFinder;
import kurs.englishteacher.teacher.SDTimer;
import kurs.englishteacher.teacher.statistics.Statistics;

@AndroidEntryPoint(BaseFragment.class)
abstract public class BaseTeacherFragment extends Hilt_BaseTeacherFragment {

    /**
     * Matched in onActivityResult, where returning from a settings screen started with this code
     * runs the RandomIdFinder size check.
     */
    protected final int REQUEST_CODE_SETTINGS = 10;
    final ArrayList<Integer> notAnswered = new ArrayList<>();
    /**
     * Answered words; when empty, the edit item shows a toast instead of the answers dialog.
     */
    final List<Word> answers = new LinkedList<>();
    Button checkButton;
    ImageView indicator;
    View view;
    TextView transcriptionLabel;
    TextView questionTextView;
    /**
     * Current question; updateScore reads its favourite flag, so it must be set before updateScore
     * runs.
     */
    Word question;
    protected Statistics statistics;
    @Inject
    public TTS tts;
    @Inject
    public SharedPrefs prefs;
    protected TextView pointsTextView;
    protected SDTimer sdTimer;
    private CheckBox favoriteCheckBox;
    private ImageView speakerButton;

    abstract public void next();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads from the view field rather than inflating, so a subclass must assign view before
        // calling this method.
        indicator = view.findViewById(R.id.indicator);
        pointsTextView = view.findViewById(R.id.score);
        // Built here because onStart, which the fragment lifecycle runs after onCreateView, calls
        // sdTimer.onStart.
        startTimer();
        transcriptionLabel = view.findViewById(R.id.transcription_label);
        questionTextView = view.findViewById(R.id.word_label);
        favoriteCheckBox = view.findViewById(R.id.favorite_check_box);
        speakerButton = view.findViewById(R.id.speaker_button);
        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only ForeignWord questions are spoken, with the language passed as the name() of
                // the word's language enum constant.
                if (question instanceof ForeignWord) {
                    ExtensionsKt.component(requireContext()).tts().
                            speak(question.getWord(), question.getLang().name());
                }
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void startTimer() {
        sdTimer = new SDTimer();
    }

    protected void updateScore() {
        // FillWordsFragment skips the favourite controls; for other screens the row keeps its
        // space but is INVISIBLE unless the question is a ForeignWord.
        if (!(this instanceof FillWordsFragment)) {
            view.findViewById(R.id.favorite_check_box_root).setVisibility(question instanceof ForeignWord ? View.VISIBLE : View.INVISIBLE);
            favoriteCheckBox.setChecked(question.isFavorite());
        }
        // Only while attached to an activity: shows the results dialog, formats the score into
        // R.string.score, then lets the subclass persist state via saveInstance.
        if (getActivity() != null) {
            TestDialogs.showGoodResultsDialog(getActivity(), statistics);
            pointsTextView.setText(String.format(getString(R.string.score), statistics.getScore()));
            saveInstance();
        }
    }

    abstract protected void saveInstance();

    protected void saveDate() {
        // Stores the current time as the daily time and raises the best time when exceeded, e.g. a
        // current 120 against a stored best of 90 writes 120; an equal value leaves the best as
        // is.
        SDPreferences.put("PARAM_DAILY_TIMER", sdTimer.getCurrentTime());
        if (sdTimer.getCurrentTime() > SDPreferences.getInt("PARAM_BEST_TIME", 0)) {
            SDPreferences.put("PARAM_BEST_TIME", sdTimer.getCurrentTime());
        }
    }

    @Override
    public boolean onItemSelected(MenuItem item) {
        // Both the dialog path and the toast path consume the event by returning true.
        if (item.getItemId() == R.id.action_edit) {
            if (!answers.isEmpty()) {
                TestDialogs.showAnswers(getActivity(), answers, notAnswered, null);
            } else {
                Toast.makeText(getActivity(), R.string.you_are_not_answered, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onItemSelected(item);
    }

    /**
     * Packs arguments into two maps under NAME_ARG, ANNOTATION_ARG and KEY_ARG; initSpinner adds
     * ARRAY_ARG, and the config names the settings fragment class that receives them.
     */
    protected TeacherSettingsConfig initCheckBox(int name, int annotation, String key) {
        HashMap<String, String> strings = new HashMap<>();
        HashMap<String, Integer> integers = new HashMap<>();
        integers.put("NAME_ARG", name);
        integers.put("ANNOTATION_ARG", annotation);
        strings.put("KEY_ARG", key);
        return new TeacherSettingsConfig(SettingsCheckBoxFragment.class, strings, integers);
    }

    protected TeacherSettingsConfig initSpinner(int array, String key, int name, int annotation) {
        HashMap<String, String> strings = new HashMap<>();
        HashMap<String, Integer> integers = new HashMap<>();
        integers.put("ARRAY_ARG", array);
        integers.put("NAME_ARG", name);
        integers.put("ANNOTATION_ARG", annotation);
        strings.put("KEY_ARG", key);
        return new TeacherSettingsConfig(SettingsListFragment.class, strings, integers);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SETTINGS:
                // Whatever resultCode comes back, the host activity finishes when
                // RandomIdFinder.isSizeEnough() is false.
                if (!RandomIdFinder.INSTANCE.isSizeEnough()) {
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_teacher, menu);
    }

    @Override
    public void onStop() {
        super.onStop();
        sdTimer.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        sdTimer.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sdTimer.onDestroy();
    }

}
