/*
 * Robolectric tests that drive the study menu and each quiz screen as a user would. Words go in
 * through DBHelper; answers are then typed, picked or spelled with letter tiles. The results are
 * read back as word ratings in the database and as scores in SDPreferences. Several quizzes
 * prepare the next question on the question manager's channel, so before a second answer the tests
 * wait for that channel to fill. Where views change through posted work, the tests drain the main
 * looper. The test timer runs on its own thread, so the tests cancel it so it does not tick into
 * later tests.
 */
package kurs.englishteacher.activities.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import kurs.englishteacher.AppTest;
import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.Util;
import kurs.englishteacher.activities.BlankActivity;
import kurs.englishteacher.activities.MainActivity;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.IrregularVerb;
import kurs.englishteacher.db.model.Lang;
import kurs.englishteacher.db.model.Notation;
import kurs.englishteacher.db.model.Word;
import kurs.englishteacher.dictionary.DictionaryFragment;
import kurs.englishteacher.dictionary.WordCreatingActivity;
import kurs.englishteacher.fragments.dictionary.SamplesFragment;
import kurs.englishteacher.fragments.main.settings.TeacherSettingsActivity;
import kurs.englishteacher.fragments.main.settings.TeacherSettingsConfig;
import kurs.englishteacher.fragments.main.teacher.IrregularsHelpFragment;
import kurs.englishteacher.levels.LevelsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * The study menu and the quizzes it opens, driven as a user does.
 */
public class StudyScreensTest extends AppTest {

    /**
     * Seven entries of word, translation and transcription, enough words to fill the test's five
     * options.
     */
    private static final String[][] WORDS = {
            {"cat", "кошка", "[kæt]"}, {"dog", "собака", "[dɒɡ]"}, {"house", "дом", "[haʊs]"},
            {"tree", "дерево", "[triː]"}, {"water", "вода", "[ˈwɔːtə]"}, {"bread", "хлеб", "[bred]"},
            {"apple", "яблоко", "[ˈæpl]"}};

    /**
     * Runs the tasks the main looper holds pending.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stores every entry of WORDS; with transcriptions false, the transcription field is left
     * empty.
     */
    private static void addWords(boolean transcriptions) {
        for (String[] w : WORDS) {
            DBHelper.getHelper().addWord(new Notation(w[0], w[1], 2, "", transcriptions ? w[2] : "", "", Lang.en, Lang.ru));
        }
    }

    /** Waits for the quiz's question manager to have the next question ready. */
    private static void ready(BaseTeacherActivity activity) throws InterruptedException {
        // Sleeps in 10 ms steps, up to 400 times or about four seconds, while the manager's
        // channel has no prepared question. On timeout it returns quietly and leaves a later
        // assertion to fail.
        for (int i = 0; i < 400 && activity.getQuestionManager().getChannel().isEmpty(); i++) Thread.sleep(10);
    }

    private static int rating(Word word) {
        // Reloads the word by id and table, so the rating is the stored one rather than the value
        // held by the object in hand.
        return DBHelper.getHelper().getWordById(word.getId(), word.getTable()).getRating();
    }

    private static String startedClass(Activity activity) {
        // Takes the most recently started activity's intent off Robolectric's record and returns
        // its class name.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * setText fires the field's text watchers as typing would.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void studyMenuOpensEachQuiz() {
        addWords(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Fragment teacher = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The teacher fragment's root view is itself the grid of study rows.
        GridView grid = (GridView) teacher.requireView();
        // The grid has six rows. The positions used are 0 tests, 1 books, 3 irregular verbs, 4
        // typed questions and 5 transcriptions.
        assertEquals(6, grid.getAdapter().getCount());

        // getView builds a new row with its click handler set, so clicking that row acts as a tap
        // on the grid.
        grid.getAdapter().getView(4, null, grid).performClick();
        assertEquals(QuestionActivity.class.getName(), startedClass(main));
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent books = shadowOf(main).getNextStartedActivity();
        // Books open inside BlankActivity, which the class name in its extra tells which fragment
        // to show.
        assertEquals("kurs.englishteacher.books.BooksFragment", books.getStringExtra("BlankActivity"));
        // enough words with transcriptions: the transcription quiz opens
        grid.getAdapter().getView(5, null, grid).performClick();
        assertEquals(TranscriptionActivity.class.getName(), startedClass(main));
        // Calls the options handler directly with a fake menu item, without going through a menu.
        teacher.onOptionsItemSelected(new RoboMenuItem(R.id.add_words));
        assertEquals(SamplesFragment.class.getName(), shadowOf(main).getNextStartedActivity().getStringExtra("BlankActivity"));

        // the tests row turns into two cards: the test and the levels
        View tests = grid.getAdapter().getView(0, null, grid);
        // The row is clicked before its cards, as a user opens it first, and the same row view
        // serves both card clicks.
        tests.performClick();
        tests.findViewById(R.id.teacher_item_left_card).performClick();
        assertEquals(TestActivity.class.getName(), startedClass(main));
        tests.findViewById(R.id.teacher_item_right_card).performClick();
        assertEquals(LevelsActivity.class.getName(), startedClass(main));
        // the irregular verbs row: choosing the forms or typing them
        View irregulars = grid.getAdapter().getView(3, null, grid);
        irregulars.performClick();
        irregulars.findViewById(R.id.teacher_item_left_card).performClick();
        assertEquals(TestIrregularsActivity.class.getName(), startedClass(main));
        irregulars.findViewById(R.id.teacher_item_right_card).performClick();
        assertEquals(IrregularsActivity.class.getName(), startedClass(main));
    }

    @Test
    public void typedQuestionChecksTheAnswerAndChangesRatingAndScore() throws Exception {
        addWords(false);
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        // The question is read right after setup, so it is the one on the label. The label may
        // differ in case, so it is lowercased before comparing.
        Word question = activity.getQuestionWithAnswer().getQuestion();
        assertEquals(question.getWord(), ((TextView) activity.findViewById(R.id.word_label)).getText().toString().toLowerCase());
        int start = rating(question);

        // A wrong answer must show the "wrong" toast and lower the stored rating.
        type(activity, R.id.question_answer_edit_text, "zzz");
        activity.findViewById(R.id.question_check_button).performClick();
        assertEquals(activity.getString(R.string.wrong), ShadowToast.getTextOfLatestToast());
        int afterWrong = rating(question);
        assertTrue(afterWrong < start);

        // the hint shows the answer's first letter
        String answer = question.getTranslations().get(0).getWord();
        activity.findViewById(R.id.hint_button).performClick();
        // The hint writes the answer's first letter into the answer field itself.
        assertEquals(answer.substring(0, 1), ((TextView) activity.findViewById(R.id.question_answer_edit_text)).getText().toString());

        // A right answer moves on to the next question, so the test waits until that question is
        // prepared.
        ready(activity);
        // The padding and upper case check that the comparison trims the answer and ignores case.
        type(activity, R.id.question_answer_edit_text, " " + answer.toUpperCase() + " ");
        activity.findViewById(R.id.question_check_button).performClick();
        assertTrue(rating(question) > afterWrong);
        assertTrue(SDPreferences.getInt("QUESTIONS_SCORE", 0) > 0);
        // A right answer moves on to a different word.
        assertNotEquals(question.getWord(), activity.getQuestionWithAnswer().getQuestion().getWord());
    }

    /**
     * Reads a row's card background colour, which the answers dialog sets from the answer's
     * result.
     */
    private static int card(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((CardView) row.findViewById(R.id.dictionary_card_view)).getCardBackgroundColor().getDefaultColor();
    }

    /**
     * Depth-first search for the first view of the given type, used to reach a dialog's list
     * without its id. Returns null if there is none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The options group is the first child of the test's option layout.
     */
    private static RadioGroup options(TestActivity activity) {
        return (RadioGroup) ((ViewGroup) activity.findViewById(R.id.test_radio_button_linear_layout)).getChildAt(0);
    }

    /**
     * Returns the first enabled option whose text is one of the question's translations when right
     * is true, or is none of them when right is false. Disabled options are skipped, since a wrong
     * pick disables its button.
     */
    private static RadioButton option(TestActivity activity, boolean right) {
        Set<String> translations = new HashSet<>();
        for (Word word : activity.getQuestionWithAnswer().getQuestion().getTranslations()) translations.add(word.getWord());
        RadioGroup group = options(activity);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton option = (RadioButton) group.getChildAt(i);
            if (option.isEnabled() && translations.contains(option.getText().toString()) == right) return option;
        }
        throw new AssertionError("no option");
    }

    @Test
    public void multipleChoiceTestScoresKnowsAndShowsAnswers() throws Exception {
        // With quick mode on and the timer off, a right pick moves straight on and no countdown
        // can end a question.
        SDPreferences.put("TESTS_QUICK_MODE", true);
        SDPreferences.put("SETTINGS_TIMER_CHECKBOX", false);
        addWords(false);
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // With seven stored words, the question shows five options.
        assertEquals(5, options(activity).getChildCount());

        Word question = activity.getQuestionWithAnswer().getQuestion();
        int start = rating(question);
        RadioButton wrong = option(activity, false);
        // A wrong pick disables that option and lowers the word's rating.
        wrong.performClick();
        assertFalse(wrong.isEnabled());
        assertTrue(rating(question) < start);
        ready(activity);
        option(activity, true).performClick();
        assertTrue(SDPreferences.getInt("TESTS_SCORE", 0) > 0);

        // "I know it" before a right answer makes the word easy: +500
        Word known = activity.getQuestionWithAnswer().getQuestion();
        activity.findViewById(R.id.test_know_button).performClick();
        ready(activity);
        option(activity, true).performClick();
        assertTrue(rating(known) >= 115 + 500);

        // the answers so far, in a dialog
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        // The dialog's list is found by type inside its decor view.
        RecyclerView answers = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        // Two entries: the first question, answered after a wrong pick, and the known word.
        assertEquals(2, answers.getAdapter().getItemCount());
        // Lays the list out at 1080 by 1920 so its view holders exist for card() to read.
        answers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        answers.layout(0, 0, 1080, 1920);
        // newest first; the word answered after a wrong pick is marked red
        assertEquals(activity.getColor(R.color.green_light), card(answers, 0));
        assertEquals(activity.getColor(R.color.red_light), card(answers, 1));
    }

    @Test
    public void theTimersEndShowsTheAnswers() throws Exception {
        addWords(false);
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        try {
            // The countdown is read from the timer's text, so writing 1 makes the next tick the
            // last one.
            activity.getTimerTextView().setText("1");
            // the timer ticks once a second on its own thread
            for (int i = 0; i < 100 && options(activity).getVisibility() == View.VISIBLE; i++) {
                Thread.sleep(50);
                idle();
            }
            Word question = activity.getQuestionWithAnswer().getQuestion();
            // When time runs out, the options are hidden, the hint shows the first translation,
            // the word's id goes into getNotAnswered() and the FIRST_TIMER_END flag is stored.
            assertEquals(View.INVISIBLE, options(activity).getVisibility());
            assertTrue(((TextView) activity.findViewById(R.id.test_hint)).getText().toString()
                    .contains(question.getTranslations().get(0).getWord()));
            assertTrue(activity.getNotAnswered().contains(question.getId()));
            assertTrue(SDPreferences.getBoolean("FIRST_TIMER_END", false));
        } finally {
            // Cancelled even when an assertion fails, so the timer thread stops ticking.
            activity.getTestTimer().getTestTimer().cancel();
        }
    }

    @Test
    public void testSettingsChangeTheNumberOfOptions() {
        SDPreferences.put("SETTINGS_TIMER_CHECKBOX", false);
        addWords(false);
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The settings item starts TeacherSettingsActivity with a list of two configs in its PARAM
        // extra; the first config is bound to the timer key.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ArrayList<?> configs = (ArrayList<?>) intent.getSerializableExtra(TeacherSettingsActivity.PARAM);
        assertEquals(2, configs.size());
        assertEquals("SETTINGS_TIMER_CHECKBOX", ((TeacherSettingsConfig) configs.get(0)).strings.get("KEY_ARG"));

        // The same intent builds the settings screen, which shows one fragment per config.
        TeacherSettingsActivity settings = Robolectric.buildActivity(TeacherSettingsActivity.class, intent).setup().get();
        idle();
        assertEquals(2, settings.getSupportFragmentManager().getFragments().size());
        // The first config's fragment sits in teacher_settings1, and clicking its check box stores
        // the timer as on.
        CompoundButton timer = settings.findViewById(R.id.teacher_settings1).findViewById(R.id.settings_check_box_checkbox);
        timer.performClick();
        assertTrue(SDPreferences.getBoolean("SETTINGS_TIMER_CHECKBOX", false));
        // The spinner value 0 is written directly; after the result the test expects three
        // options.
        SDPreferences.put("SETTINGS_SPINNER", 0);
        settings.findViewById(R.id.teacher_settings_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // Delivering the OK result must make the test screen apply the new settings: three options
        // and a visible timer ring.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent());
        assertEquals(3, options(activity).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.test_timer_ring).getVisibility());
        // The timer is now on, so it is cancelled to keep its thread from ticking on.
        activity.getTestTimer().getTestTimer().cancel();
    }

    /** No word to ask: the add-words dialog opens the samples, or the dictionary with the word editor above it. */
    @Test
    public void testWithNoWordsOffersToAddWords() {
        SDPreferences.put("SETTINGS_TIMER_CHECKBOX", false);
        // Opens the user database, which holds no word, before the test screen looks for a
        // question.
        DBHelper.getHelper();
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // With no word, the add-words dialog is the latest dialog; its samples button opens
        // SamplesFragment and closes the test screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.add_words_dialog_add_samples).performClick();
        assertEquals(SamplesFragment.class.getName(), shadowOf(activity).getNextStartedActivity().getStringExtra("BlankActivity"));
        assertTrue(activity.isFinishing());

        // A second test screen is built to try the dialog's other button.
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_words_dialog_add).performClick();
        // the latest started first: the editor opens above the dictionary
        assertEquals(WordCreatingActivity.class.getName(), startedClass(activity));
        assertEquals(DictionaryFragment.class.getName(), shadowOf(activity).getNextStartedActivity().getStringExtra("BlankActivity"));
    }

    @Test
    public void irregularVerbsTypedRightAndWrong() {
        // A known starting score of 100 makes the changes exact.
        SDPreferences.put("IRREGULARS_SCORE", 100);
        IrregularsActivity activity = Robolectric.buildActivity(IrregularsActivity.class).setup().get();
        IrregularVerb verb = activity.getQuestion();
        assertEquals(verb.getWord(), ((TextView) activity.findViewById(R.id.word_label)).getText().toString());
        // asked for the past simple
        verb.setForm(1);
        // The rating is read after the form is set, as the expected change is measured from it.
        int rating = verb.rating();

        // The first field gets a wrong form and the second the right one; a single wrong field
        // makes the whole answer wrong.
        type(activity, R.id.irregulars_first_edit, verb.getFirst() + "x");
        type(activity, R.id.irregulars_second_edit, verb.getSecond());
        activity.findViewById(R.id.irregulars_check_button).performClick();
        // The cost is the total length of the three forms; for begin, began and begun it is 5 + 5
        // + 5 = 15.
        int cost = verb.infinitive.length() + verb.pastSimple.length() + verb.pastParticiple.length();
        // a wrong answer costs score and rating
        assertEquals(100 - cost, SDPreferences.getInt("IRREGULARS_SCORE", 0));
        // The rating falls by the cost but not below 1.
        assertEquals(Math.max(1, rating - cost), verb.rating());
        // After a wrong answer the same verb stays as the question.
        assertEquals(verb, activity.getQuestion());

        // Only the first field is typed again, in upper case: the second field keeps its right
        // text, and case is ignored. The score rises by twice the cost, from 100 − cost to 100 +
        // cost, for example from 85 to 115 when the cost is 15.
        type(activity, R.id.irregulars_first_edit, verb.getFirst().toUpperCase());
        activity.findViewById(R.id.irregulars_check_button).performClick();
        assertEquals(100 + cost, SDPreferences.getInt("IRREGULARS_SCORE", 0));
        assertNotEquals(verb, activity.getQuestion());
        // the past simple's dot shows the rating its answers earned
        assertEquals(Util.getColor(2 * verb.rating()), verb.getIndicator());

        // The hint opens IrregularsHelpFragment inside BlankActivity.
        activity.findViewById(R.id.hint_button).performClick();
        assertEquals(IrregularsHelpFragment.class.getName(),
                shadowOf(activity).getNextStartedActivity().getStringExtra("BlankActivity"));
    }

    @Test
    public void irregularVerbListSearchesByPrefixAndSpeaks() {
        // Opens the user database, whose irregular verbs the list searches.
        DBHelper.getHelper();
        Intent intent = new Intent().putExtra("BlankActivity", IrregularsHelpFragment.class.getName());
        BlankActivity activity = Robolectric.buildActivity(BlankActivity.class, intent).setup().get();
        // Typing "beg" narrows the list to the one verb starting with it.
        type(activity, R.id.irregulars_help_search, "beg");
        RecyclerView list = activity.findViewById(R.id.irregulars_help_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // Laid out so that the holder at position 0 exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("began", ((TextView) row.findViewById(R.id.irregulars_past_simple)).getText().toString());

        // Robolectric's engine does not report itself ready on its own, so the test calls the init
        // listener with SUCCESS to give the app a ready engine.
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        row.performClick();
        // A row click speaks the verb's three forms separated by spaces.
        assertEquals("begin began begun", shadowOf(engine).getLastSpokenText());

        // a row bound again still shows the infinitive's transcription
        String infinitive = ((TextView) row.findViewById(R.id.irregulars_infinitive_transcription)).getText().toString();
        list.getAdapter().notifyDataSetChanged();
        // Measured and laid out again so the holder at position 0 is bound anew.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(infinitive, ((TextView) row.findViewById(R.id.irregulars_infinitive_transcription)).getText().toString());
    }

    /**
     * Returns the first button whose text equals text when right is true, or differs from it when
     * right is false.
     */
    private static RadioButton pick(ArrayList<RadioButton> group, String text, boolean right) {
        for (RadioButton button : group) if (button.getText().toString().equals(text) == right) return button;
        throw new AssertionError("no option");
    }

    @Test
    public void irregularVerbsChosenRightAndWrong() {
        SDPreferences.put("TESTS_QUICK_MODE", true);
        SDPreferences.put("IRREGULARS_SCORE", 100);
        TestIrregularsActivity activity = Robolectric.buildActivity(TestIrregularsActivity.class).setup().get();
        IrregularVerb verb = activity.getQuestion();
        // Each side's container holds one group, whose first five children are that side's
        // options.
        ViewGroup left = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.test_irrs_left_radio)).getChildAt(0);
        ViewGroup right = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.test_irrs_right_radio)).getChildAt(0);
        ArrayList<RadioButton> lefts = new ArrayList<>(), rights = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            lefts.add((RadioButton) left.getChildAt(i));
            rights.add((RadioButton) right.getChildAt(i));
        }
        int cost = verb.infinitive.length() + verb.pastSimple.length() + verb.pastParticiple.length();

        // A wrong left form with the right form on the other side: the check costs the score and
        // keeps the verb.
        pick(lefts, verb.getFirst(), false).performClick();
        pick(rights, verb.getSecond(), true).performClick();
        activity.findViewById(R.id.irregulars_check_button).performClick();
        assertEquals(100 - cost, SDPreferences.getInt("IRREGULARS_SCORE", 0));
        assertEquals(verb, activity.getQuestion());
        // The rating is read after the wrong answer, so the next check's gain is measured on its
        // own.
        int rating = verb.rating();

        // Only the left pick is changed; the right side keeps its earlier right choice.
        pick(lefts, verb.getFirst(), true).performClick();
        activity.findViewById(R.id.irregulars_check_button).performClick();
        assertEquals(100 + cost, SDPreferences.getInt("IRREGULARS_SCORE", 0));
        // the answered verb is rated, though quick mode moved on at once
        assertEquals(rating + 2 * cost, verb.rating());
        assertNotEquals(verb, activity.getQuestion());
    }

    @Test
    public void transcriptionTypedWordWithLetterTiles() {
        addWords(true);
        TranscriptionActivity activity = Robolectric.buildActivity(TranscriptionActivity.class).setup().get();
        Word question = activity.getQuestionWithAnswer().getQuestion();
        String shown = ((TextView) activity.findViewById(R.id.word_label)).getText().toString();
        // The label shows the transcription, which is matched against the WORDS entry of the asked
        // word.
        for (String[] w : WORDS) if (w[0].equals(question.getWord())) assertEquals(w[2], shown);

        activity.findViewById(R.id.hint_button).performClick();
        // The hint lays out one tile per letter of the word.
        ViewGroup tiles = activity.findViewById(R.id.transcription_hint_layout);
        assertEquals(question.getWord().length(), tiles.getChildCount());
        // tapping the tiles spells the answer
        for (char c : question.getWord().toCharArray()) {
            for (int i = 0; i < tiles.getChildCount(); i++) {
                TextView tile = (TextView) tiles.getChildAt(i);
                // Only tiles that are still black are used, so a repeated letter, such as the
                // second p of apple, takes a second tile.
                if (tile.getText().toString().equalsIgnoreCase(String.valueOf(c)) && tile.getCurrentTextColor() == android.graphics.Color.BLACK) {
                    tile.performClick();
                    break;
                }
            }
        }
        assertEquals(question.getWord(), ((TextView) activity.findViewById(R.id.transcription_answer_edit)).getText().toString());
        int start = rating(question);
        // Spelling the word right raises its rating and the score, and its id shows up in
        // getNotAnswered().
        activity.findViewById(R.id.transcription_check_button).performClick();
        assertTrue(rating(question) > start);
        assertTrue(SDPreferences.getInt("TRANSCRIPTIONS_SCORE", 0) > 0);
        assertTrue(activity.getNotAnswered().contains(question.getId()));

        // back from the quiz settings, the drill stays open
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        // The settings return OK with no data, and the drill must stay open.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertFalse(activity.isFinishing());
    }

    /** No verb to ask: the irregulars screen closes at once, and closing it does not fail. */
    @Test
    public void irregularsWithNoVerbCloseQuietly() throws Exception {
        // Deleting every irregular verb leaves the screen nothing to ask.
        DBHelper.getHelper().getIrrDao().deleteBuilder().delete();
        // Only create() runs, since the screen finishes during it; destroy is then called to check
        // that closing does not throw.
        ActivityController<IrregularsActivity> controller = Robolectric.buildActivity(IrregularsActivity.class).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void keyboardSettingKeepsTextInput() {
        SDPreferences.put("SETTINGS_KEYBOARD_CHECKBOX", true);
        addWords(true);
        // Each typed quiz's answer field must have exactly this input type when the keyboard
        // setting is on.
        int plain = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        Activity question = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        assertEquals(plain, ((EditText) question.findViewById(R.id.question_answer_edit_text)).getInputType());
        Activity transcription = Robolectric.buildActivity(TranscriptionActivity.class).setup().get();
        assertEquals(plain, ((EditText) transcription.findViewById(R.id.transcription_answer_edit)).getInputType());
        Activity irregulars = Robolectric.buildActivity(IrregularsActivity.class).setup().get();
        assertEquals(plain, ((EditText) irregulars.findViewById(R.id.irregulars_first_edit)).getInputType());
    }

    @Test
    public void leavingTheTestStopsItsTimer() {
        addWords(false);
        // setup() followed by pause, stop and destroy takes the screen through being left.
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        Timer timer = controller.get().getTestTimer().getTestTimer();
        controller.pause().stop().destroy();
        // a cancelled timer takes no more tasks
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    /**
     * Counts the tiles drawn red, which the test expects for letters matched by the typed answer.
     */
    private static int redTiles(ViewGroup tiles) {
        int red = 0;
        for (int i = 0; i < tiles.getChildCount(); i++)
            if (((TextView) tiles.getChildAt(i)).getCurrentTextColor() == android.graphics.Color.RED) red++;
        return red;
    }

    /** Each word's tiles follow the typing, also after the hint was used on an earlier word. */
    @Test
    public void transcriptionTilesFollowTypingOnEachWord() throws Exception {
        // Two words that each contain a repeated letter, so each round can check a letter that
        // appears twice.
        DBHelper.getHelper().addWord(new Notation("apple", "яблоко", 2, "", "[ˈæpl]", "", Lang.en, Lang.ru));
        DBHelper.getHelper().addWord(new Notation("tree", "дерево", 2, "", "[triː]", "", Lang.en, Lang.ru));
        TranscriptionActivity activity = Robolectric.buildActivity(TranscriptionActivity.class).setup().get();
        ViewGroup tiles = activity.findViewById(R.id.transcription_hint_layout);
        EditText answer = activity.findViewById(R.id.transcription_answer_edit);
        for (int round = 0; round < 2; round++) {
            String word = activity.getQuestionWithAnswer().getQuestion().getWord();
            // The hint is used in each round, so the second word's tiles are built after the first
            // word's hint.
            activity.findViewById(R.id.hint_button).performClick();
            // each word has a letter twice; typing it once marks one tile
            String twice = word.equals("apple") ? "p" : "e";
            answer.setText(twice);
            assertEquals(1, redTiles(tiles));
            // two letters selected and replaced by one the word lacks
            answer.setText(twice + twice);
            // One edit replaces both letters, so the count of red tiles must drop to zero in a
            // single change.
            answer.getText().replace(0, 2, "z");
            assertEquals(0, redTiles(tiles));

            // Waits for the next word to be prepared before answering, so the check can move on.
            ready(activity);
            answer.setText(word);
            activity.findViewById(R.id.transcription_check_button).performClick();
            // With two words stored, a right answer switches the question to the other word for
            // the next round.
            assertNotEquals(word, activity.getQuestionWithAnswer().getQuestion().getWord());
        }
    }
}
