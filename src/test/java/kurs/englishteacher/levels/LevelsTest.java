/*
 * Plays and inspects the level mode: LevelsActivity lists levels on tabs, TestLevelActivity runs
 * one level, and LevelSave and LevelsPreferences keep the run and the records between launches.
 * openLevel() taps a row of the first tab and builds the level from the intent that tap started.
 * answer() waits for the question manager's channel, then taps an enabled option that is, or is
 * not, among the question's translations. Private members of the activities are reached by
 * reflection by name, so renaming them breaks these tests only at run time. Several steps poll
 * with sleeps and main-looper idling because work finishes on other threads.
 */
package kurs.englishteacher.levels;

import kurs.englishteacher.AppTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sackcentury.shinebuttonlib.ShineButton;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.activities.study.BaseTeacherActivity;
import kurs.englishteacher.activities.study.TestActivity;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.Word;
import kurs.englishteacher.fragments.main.settings.TestWords;
import kurs.englishteacher.teacher.QuestionManager;
import kurs.englishteacher.teacher.QuestionWithAnswer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class LevelsTest extends AppTest {

    @Before
    public void setUp() {
        // as at the app's start, where the launcher opens the user database (which brings the full one)
        DBHelper.getHelper();
        // the app's quick mode: the next word follows an answer at once, without the animation
        SDPreferences.put("TESTS_QUICK_MODE", true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so the tab fragments exist, then measures and lays out the list at 1080 by 4000
     * so that view holders exist for its rows.
     */
    private static RecyclerView levelList(LevelsActivity levels, int tab) {
        idle();
        Fragment fragment = levels.getSupportFragmentManager().getFragments().get(tab);
        RecyclerView list = fragment.requireView().findViewById(R.id.levels_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Opens the levels screen and taps the row of the first tab, as the user starts a level. */
    private static TestLevelActivity openLevel(int position) {
        LevelsActivity levels = Robolectric.buildActivity(LevelsActivity.class).setup().get();
        // The click only starts an intent; the level activity is then built from that intent by
        // hand and idled before use.
        levelList(levels, 0).findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent started = shadowOf(levels).getNextStartedActivity();
        assertEquals(TestLevelActivity.class.getName(), started.getComponent().getClassName());
        TestLevelActivity level = Robolectric.buildActivity(TestLevelActivity.class, started).setup().get();
        idle();
        return level;
    }

    private static QuestionWithAnswer question(TestLevelActivity level) throws Exception {
        // getQuestionWithAnswer is private in BaseTeacherActivity, so it is called by reflection.
        Method get = BaseTeacherActivity.class.getDeclaredMethod("getQuestionWithAnswer");
        get.setAccessible(true);
        return (QuestionWithAnswer) get.invoke(level);
    }

    /** Taps a right (or a wrong) option of the shown question, once the next one is ready. */
    private static void answer(TestLevelActivity level, boolean right) throws Exception {
        // the level's manager prepares questions on its own thread; wait until the next one is there
        Method get = BaseTeacherActivity.class.getDeclaredMethod("getQuestionManager");
        get.setAccessible(true);
        QuestionManager manager = (QuestionManager) get.invoke(level);
        // Waits at most 400 × 10 ms and carries on even if the channel is still empty.
        for (int i = 0; i < 400 && manager.getChannel().isEmpty(); i++) Thread.sleep(10);
        Set<String> translations = new HashSet<>();
        for (Word word : question(level).getQuestion().getTranslations()) translations.add(word.getWord());
        // The options sit in the first child of the radio-button layout.
        ViewGroup group = (ViewGroup) ((ViewGroup) level.findViewById(R.id.test_radio_button_linear_layout)).getChildAt(0);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton option = (RadioButton) group.getChildAt(i);
            // Comparing membership with right picks a correct option when right is true and an
            // incorrect one when it is false; disabled options are skipped.
            if (option.isEnabled() && translations.contains(option.getText().toString()) == right) {
                option.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no option to tap");
    }

    /**
     * Sums the sizes of the two private sets in which the level notes wrongly answered words.
     */
    private static int missedWords(TestLevelActivity level) throws Exception {
        int count = 0;
        for (String name : new String[]{"wrongEnAnswers", "wrongRuAnswers"}) {
            Field field = TestLevelActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            count += ((Set<?>) field.get(level)).size();
        }
        return count;
    }

    private static boolean star(TestLevelActivity level, int id) {
        return ((ShineButton) level.findViewById(id)).isChecked();
    }

    @Test
    public void twentyRightAnswersEarnTheFirstStar() throws Exception {
        TestLevelActivity level = openLevel(0);
        ProgressBar progress = level.findViewById(R.id.test_levels_progress);
        // Each right answer adds 10, so 19 of them reach 190 with no star yet.
        for (int i = 0; i < 19; i++) answer(level, true);
        assertEquals(190, progress.getProgress());
        assertFalse(star(level, R.id.test_level_star1));

        answer(level, true);
        assertTrue(star(level, R.id.test_level_star1));
        assertFalse(star(level, R.id.test_level_star2));
        // The twentieth right answer earns star 1 and starts the bar again from 0.
        assertEquals(0, progress.getProgress());
        // the next answer saves the level with its star
        answer(level, true);
        // The save is keyed one above the list position, so the row at position 0 reads
        // LevelSave(1), as in the other tests.
        LevelSave save = new LevelSave(1);
        assertEquals(1, save.getStar());
        assertEquals(10, save.getProgress());
        assertEquals(22, save.getAnswers());
    }

    @Test
    public void theFifthStarEndsTheLevelWithAGrade() throws Exception {
        // a level left at its fourth star, 10 points short of the fifth
        new LevelSave(2).save(4, 3, 80, 120000, 190);
        TestWords.seed(6);
        TestLevelActivity level = openLevel(1);
        // the saved stars come back
        assertTrue(star(level, R.id.test_level_star4));
        assertFalse(star(level, R.id.test_level_star5));

        answer(level, true);
        assertTrue(star(level, R.id.test_level_star5));
        // "add the missed words?" — no; then the results
        click(DialogInterface.BUTTON_NEGATIVE);
        Dialog results = ShadowDialog.getLatestDialog();
        View next = results.findViewById(R.id.level_dialog_continue);
        // the stars are checked one by one 400 ms apart on worker threads, then the time counts down for a second
        for (int i = 0; i < 200 && next.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // about two minutes beats every threshold: A+
        assertEquals(5, LevelsPreferences.getGrade(2));
        assertEquals(3, LevelsPreferences.getFinishErrors(2));
        // The recorded time is the saved 120,000 ms plus however long this session ran.
        assertTrue(LevelsPreferences.getIntTime(2) >= 120000);
        assertEquals(level.getString(R.string.test_finished),
                ((TextView) results.findViewById(R.id.level_dialog_result)).getText().toString());
        assertEquals(View.VISIBLE, next.getVisibility());
        // the save is cleared for the next run
        assertEquals(0, new LevelSave(2).getStar());

        // Continue opens the next level
        next.performClick();
        Intent started = shadowOf(level).getNextStartedActivity();
        // The next level is started with number 2, one past this level's list position 1, and the
        // intent carries the timer extra.
        assertEquals(2, started.getIntExtra(TestLevelActivity.NUMBER, -1));
        assertTrue(started.hasExtra(TestLevelActivity.TIMER));
        // Train opens the multiple-choice test on the user's words
        results.findViewById(R.id.level_dialog_train).performClick();
        assertEquals(TestActivity.class.getName(), shadowOf(level).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void levelRecordsAreReadBackInTheList() {
        LevelsPreferences.putGrade(1, 4);
        LevelsPreferences.putTime(1, 95000);
        LevelsPreferences.putGrade(2, 2);
        LevelsPreferences.putTime(2, 70000);
        // a slower time and a lower grade don't replace the records
        LevelsPreferences.putTime(1, 99000);
        LevelsPreferences.putGrade(1, 3);

        LevelsActivity levels = Robolectric.buildActivity(LevelsActivity.class).setup().get();
        RecyclerView list = levelList(levels, 0);
        View tab = levels.getSupportFragmentManager().getFragments().get(0).requireView();
        // five levels open, plus one per graded level
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("1/15", ((TextView) tab.findViewById(R.id.levels_list_count)).getText().toString());
        // The tab's best time is the fastest record: level 2's 70,000 ms, shown as 01:10.
        assertEquals("01:10", ((TextView) tab.findViewById(R.id.levels_list_best_time)).getText().toString());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Row 0 shows level 1's kept 95,000 ms as 01:35, not the later 99,000.
        assertEquals(levels.getString(R.string.best_level_time) + " 01:35",
                ((TextView) row.findViewById(R.id.level_item_time)).getText().toString());
        // Row 2 has no record, so it shows the not_execute text.
        assertEquals(levels.getString(R.string.not_execute),
                ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.level_item_time)).getText().toString());
    }

    @Test
    public void theMediumLevelsOpenOnlyOnceBought() {
        LevelsActivity levels = Robolectric.buildActivity(LevelsActivity.class).setup().get();
        levelList(levels, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Without the purchase flag, the first medium row starts nothing.
        assertEquals(null, shadowOf(levels).getNextStartedActivity());

        // With the flag stored under MEDIUM_LEVEL_BILLING + 2, the same row starts an intent
        // carrying DIFFICULTY 2.
        LevelsPreferences.put(LevelsAdapter.MEDIUM_LEVEL_BILLING + 2, true);
        levelList(levels, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(2, shadowOf(levels).getNextStartedActivity().getIntExtra("DIFFICULTY", 0));
    }

    @Test
    public void aWrongAnswerCostsProgressAndLeavingOffersTheMissedWords() throws Exception {
        // A saved run at one star with progress 100, which the bar shows on opening.
        new LevelSave(4).save(1, 0, 30, 0, 100);
        TestLevelActivity level = openLevel(3);
        ProgressBar progress = level.findViewById(R.id.test_levels_progress);
        assertEquals(100, progress.getProgress());
        // The question is taken before answering, so the missed word can be looked up afterwards.
        Word missed = question(level).getQuestion();

        answer(level, false);
        // from the first star on, a wrong answer costs 10
        assertEquals(90, progress.getProgress());
        // the missed word is noted on a worker thread
        for (int i = 0; i < 100 && missedWords(level) == 0; i++) Thread.sleep(20);

        level.onBackPressed();
        // Leaving opens a dialog whose positive button adds the missed words; the loop then waits
        // up to about 5 s for the activity to finish.
        click(DialogInterface.BUTTON_POSITIVE);
        for (int i = 0; i < 250 && !level.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(level.isFinishing());
        DBHelper helper = DBHelper.getHelper();
        // The missed word is looked up in the dictionary of its own side, by word and part of
        // speech.
        Object added = missed.getTable().equals("enword")
                ? helper.getForeignDao().queryFor(missed.getWord(), missed.getPartOfSpeech())
                : helper.getTranslationDao().queryFor(missed.getWord(), missed.getPartOfSpeech());
        assertNotNull(added);
    }

    @Test
    public void restartClearsTheLevel() {
        new LevelSave(5).save(2, 4, 50, 30000, 60);
        TestLevelActivity level = openLevel(4);
        // Restart asks for confirmation. After it, the save is empty, the same list position 4 is
        // started again and this activity finishes.
        level.onOptionsItemSelected(new RoboMenuItem(R.id.action_restart));
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, new LevelSave(5).getStar());
        assertEquals(0, new LevelSave(5).getProgress());
        Intent again = shadowOf(level).getNextStartedActivity();
        assertEquals(4, again.getIntExtra(TestLevelActivity.NUMBER, -1));
        assertTrue(level.isFinishing());
    }

    private static void click(int which) {
        // Idling before the click lets the dialog appear, and idling after it runs what the click
        // posted.
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** A timed level's questions and their wrong options come from the level's block of ten samples. */
    @Test
    public void timedLevelsDrawFromTheirOwnBlockOfSamples() {
        // The ids already asked, kept per table and passed into every draw.
        Set<Integer> ru = new HashSet<>(), en = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            // Level 21 in timed mode must ask a word of sample 21.
            Word question = LevelsIdFinder.getQuestion("", 21, ru, en, true);
            assertEquals(21, question.getSample());
            Word answer = question.getTranslations().get(0);
            // Every wrong option lies in samples 21 to 30, the block of ten that starts at 21.
            for (Word option : LevelsIdFinder.getWrongAnswers(answer, question, 21))
                if (option != answer) assertTrue(option.getSample() > 20 && option.getSample() <= 30);
        }
        // once every word of the sample was asked in the drawn table, there is no question
        Word question;
        // No assertion follows: each drawn id is added to its table's set, and the test only ends
        // when getQuestion returns null.
        while ((question = LevelsIdFinder.getQuestion("", 1, ru, en, false)) != null)
            (question.getTable().equals("enword") ? en : ru).add(question.getId());
    }

    @Test
    public void storedResultShowsTheStarsEarned() throws Exception {
        LevelsPreferences.putTime(1, 95000);
        // A saved run at star 2 with the same 95,000 ms as the stored best time.
        new LevelSave(1).save(2, 0, 40, 95000, 0);
        TestLevelActivity level = openLevel(0);
        level.findViewById(R.id.test_level_result).performClick();
        Dialog results = ShadowDialog.getLatestDialog();
        View time = results.findViewById(R.id.level_dialog_time);
        // Polls until the dialog hides its time view; after that, star 2 must be checked and star
        // 3 not.
        for (int i = 0; i < 200 && time.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.INVISIBLE, time.getVisibility());
        assertTrue(((ShineButton) results.findViewById(R.id.level_dialog_star2)).isChecked());
        assertFalse(((ShineButton) results.findViewById(R.id.level_dialog_star3)).isChecked());
    }

    /** Reopening an interrupted level adds only the new session's time to the day's total. */
    @Test
    public void reopenedLevelAddsOnlyItsNewTimeToTheDay() {
        // The saved run already holds 600,000 ms, and so does today's timer.
        new LevelSave(1).save(1, 0, 30, 600000, 50);
        SDPreferences.put("PARAM_DAILY_TIMER", 600000);
        // List position 0 reads LevelSave(1), the run saved above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestLevelActivity.class).putExtra(TestLevelActivity.NUMBER, 0);
        Robolectric.buildActivity(TestLevelActivity.class, intent).setup().pause().stop().destroy();
        // Adding the saved time a second time would give at least 1,200,000; staying under 660,000
        // shows only the new session's time was added.
        assertTrue(SDPreferences.getInt("PARAM_DAILY_TIMER") < 660000);
    }
}
