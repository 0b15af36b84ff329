/*
 * Plays the fill-words puzzle of FillWordsFragment inside BlankActivity under Robolectric by
 * sending synthetic touch events to its 5x5 grid view. setUp stores nine word pairs and two
 * preferences before any activity exists. start() builds the activity and keeps the grid view in
 * render, which touch() reads, so start() must come before every trace. cells() rebuilds each
 * word's path from the template the fragment saved, and the tests check the score text, saved
 * preferences and word ratings before and after. The last two tests build FillWord directly from a
 * template resource, with no view.
 */
package kurs.englishteacher.fillwords;

import kurs.englishteacher.AppTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.activities.BlankActivity;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.Lang;
import kurs.englishteacher.db.model.Notation;
import kurs.englishteacher.db.model.Word;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FillWordsTest extends AppTest {
    /**
     * English and Russian pairs whose English words have 4 to 7 letters: three of four letters,
     * three of five, two of six and one of seven.
     */
    private static final String[][] WORDS = {{"book", "книга"}, {"tree", "дерево"}, {"lamp", "лампа"},
            {"house", "дом"}, {"cloud", "облако"}, {"apple", "яблоко"}, {"garden", "сад"}, {"window", "окно"},
            {"kitchen", "кухня"}};
    private Activity activity;
    /**
     * The first child of the drawer layout, used as the grid that receives touches; only start()
     * sets it.
     */
    private View render;

    @Before
    public void setUp() {
        // enough words of each length for every 5x5 template
        for (String[] w : WORDS) DBHelper.getHelper().addWord(new Notation(w[0], w[1], 2, Lang.en, Lang.ru));
        // Both flags are stored in setUp, so they are in place when start() creates the fragment.
        SDPreferences.put(FillWordsFragment.FILL_WORDS_HINT, true);
        SDPreferences.put("AUTO_PROMPT", false);
    }

    private void start() {
        // The extra named "BlankActivity" carries the fragment's class name, and setup() takes the
        // activity through creation to resume.
        activity = Robolectric.buildActivity(BlankActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BlankActivity.class).putExtra("BlankActivity", FillWordsFragment.class.getName())).setup().get();
        // Idling the main looper runs the work the fragment posted during creation, before the
        // grid view is read.
        shadowOf(Looper.getMainLooper()).idle();
        render = ((ViewGroup) activity.findViewById(R.id.fill_words_drawer_layout)).getChildAt(0);
    }

    /** The puzzle's words (by slot) and their cells, from the saved template and ids. */
    private static List<List<int[]>> cells(String config) {
        // The template holds one code per cell in row-major order. A code equal to slot * 10 +
        // letter marks that letter of that slot's word, so the code "21" at index 7 is letter 1 of
        // slot 2, at column 2, row 1.
        String[] codes = config.split(",");
        List<List<int[]>> words = new ArrayList<>();
        // Slots are numbered from 1 and letters from 0. The letter loop stops at the first missing
        // index, and a slot whose letter 0 is missing ends the whole search.
        for (int slot = 1; ; slot++) {
            List<int[]> word = new ArrayList<>();
            for (int letter = 0; ; letter++) {
                int at = java.util.Arrays.asList(codes).indexOf(String.valueOf(slot * 10 + letter));
                if (at < 0) break;
                // Cells are stored as {column, row} for a grid five cells wide, the form touch()
                // expects.
                word.add(new int[]{at % 5, at / 5});
            }
            if (word.isEmpty()) return words;
            words.add(word);
        }
    }

    /**
     * Maps a cell to the point at its center. edge is the smaller side less 7, square is a fifth
     * of it, and a view wider than tall shifts the grid right to center it. For a 487x357 view,
     * edge is 350, square is 70 and offset is 65, so cell {2, 1} is touched at x 240, y 105.
     */
    private void touch(int action, int[] cell) {
        int edge = Math.min(render.getWidth() - 7, render.getHeight() - 7);
        int square = edge / 5;
        int offset = render.getHeight() - 7 < render.getWidth() - 7 ? (render.getWidth() - 7 - edge) / 2 : 0;
        render.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                offset + cell[0] * square + square / 2f, cell[1] * square + square / 2f, 0));
    }

    /**
     * The first cell gets both the down and a move event, and the up lands on the last cell, as a
     * finger drawing the word would.
     */
    private void trace(List<int[]> cells) {
        touch(MotionEvent.ACTION_DOWN, cells.get(0));
        for (int[] cell : cells) touch(MotionEvent.ACTION_MOVE, cell);
        touch(MotionEvent.ACTION_UP, cells.get(cells.size() - 1));
    }

    private String score() {
        return ((TextView) activity.findViewById(R.id.score)).getText().toString();
    }

    @Test
    public void puzzleFoundWordByWordToItsEnd() {
        start();
        // Keys ending in 5 belong to the 5x5 puzzle the fragment saved during start(). The ids are
        // read in slot order, so ids[i] belongs to slot i + 1.
        String config = SDPreferences.getString("FILL_WORDS_CONFIG5");
        String[] ids = SDPreferences.getString("FILL_WORDS_IDS5").split(",");
        List<List<int[]>> words = cells(config);
        // The puzzle must hold exactly one saved id per traced slot.
        assertEquals(ids.length, words.size());
        // Ratings are read before any word is found, so the rise can be checked at the end.
        int[] ratings = ratings(ids);
        int score = 0;
        for (int i = 0; i < words.size(); i++) {
            trace(words.get(i));
            Word word = DBHelper.getHelper().getWordById(Integer.parseInt(ids[i]), "enword");
            // Each found word adds the length of its English word to the expected score.
            score += word.getWord().length();
            // The last word finishes the puzzle and starts a new one, so its in-between checks are
            // skipped and the final figures are asserted below.
            if (i < words.size() - 1) {
                assertEquals("Score: " + score, score());
                assertEquals(View.VISIBLE, activity.findViewById(R.id.fill_words_answer).getVisibility());
            }
        }
        // 25 letters + 2 * 5 for the finished puzzle; one hint more; a new puzzle begins
        assertEquals(25, score);
        assertEquals("Score: 35", score());
        assertEquals(35, SDPreferences.getInt("FILL_WORD_SCORE", 0));
        assertEquals("21", ((TextView) activity.findViewById(R.id.fill_words_hint_count)).getText().toString());
        // The emptied state key shows the finished puzzle's progress is no longer stored.
        assertEquals("", SDPreferences.getString("FILL_WORDS_STATE5"));
        // each word's rating rises by 5 * 5 / 2 (more on a streak of right answers)
        int[] after = ratings(ids);
        for (int i = 0; i < ids.length; i++) assertTrue(after[i] >= ratings[i] + 12);
    }

    @Test
    public void wrongTracesAreNotScored() {
        start();
        List<int[]> word = cells(SDPreferences.getString("FILL_WORDS_CONFIG5")).get(0);
        // The first word's cells in reverse order spell it backwards, and the fragment is expected
        // to answer with the no_such_word toast.
        List<int[]> reversed = new ArrayList<>(word);
        java.util.Collections.reverse(reversed);
        trace(reversed);
        assertEquals(activity.getString(R.string.no_such_word), ShadowToast.getTextOfLatestToast());
        // a trace that leaves the grid is dropped with its letters, even when lifted back inside
        touch(MotionEvent.ACTION_DOWN, word.get(0));
        for (int[] cell : word) touch(MotionEvent.ACTION_MOVE, cell);
        // Column 5 lies right of the last column (4), so this move leaves the grid before the up
        // event returns to the word's last cell.
        touch(MotionEvent.ACTION_MOVE, new int[]{5, 0});
        touch(MotionEvent.ACTION_UP, word.get(word.size() - 1));
        // Neither the backward trace nor the one that left the grid changed the score or saved any
        // state.
        assertEquals("Score: 0", score());
        assertEquals("", SDPreferences.getString("FILL_WORDS_STATE5"));
        // The same cells traced cleanly now save puzzle state, which shows the failed traces did
        // not stop later tracing from working.
        trace(word);
        assertNotEquals("", SDPreferences.getString("FILL_WORDS_STATE5"));
    }

    @Test
    public void helpAndHintsCostScoreAndTheLastHintSkipsThePuzzle() {
        // Both values are stored before start(), so the fragment begins with a score of 40 and a
        // single hint.
        SDPreferences.put("FILL_WORD_SCORE", 40);
        SDPreferences.put("FILL_WORDS_HINTS_COUNT", 1);
        start();
        String[] ids = SDPreferences.getString("FILL_WORDS_IDS5").split(",");
        int[] ratings = ratings(ids);
        // Help opens a dialog whose ListView has one row per puzzle word; find() digs the list out
        // of the dialog's view tree.
        activity.findViewById(R.id.fill_words_help_button).performClick();
        ListView help = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(ids.length, help.getAdapter().getCount());
        Word first = DBHelper.getHelper().getWordById(Integer.parseInt(ids[0]), "enword");
        // Row 0 shows the first translation of the first saved word.
        assertEquals(first.getTranslations().iterator().next().getWord(), ((TextView) help.getAdapter()
                .getView(0, null, help).findViewById(R.id.fill_words_item_second)).getText().toString());
        // Opening help took 10 points: 40 became 30.
        assertEquals("Score: 30", score());
        Button hint = activity.findViewById(R.id.fill_words_hint_button);
        // Using the only hint takes 5 more points (30 to 25), drops the count to 0 and turns the
        // button into "next".
        hint.performClick();
        assertEquals("0", ((TextView) activity.findViewById(R.id.fill_words_hint_count)).getText().toString());
        assertEquals("Score: 25", score());
        assertEquals(activity.getString(R.string.next), hint.getText().toString());
        hint.performClick();
        // skipped: half the score, and each word's rating falls by 5 * 5 / 2 + 1 attempt
        assertEquals("Score: 12", score());
        int[] after = ratings(ids);
        // Ratings are expected not to drop below 1, so a rating of 10 becomes 1 rather than -3.
        for (int i = 0; i < ids.length; i++) assertEquals(Math.max(1, ratings[i] - 13), after[i]);
    }

    /**
     * Looks up each id in the English table and returns the ratings in the same order as ids.
     */
    private static int[] ratings(String[] ids) {
        int[] ratings = new int[ids.length];
        for (int i = 0; i < ids.length; i++)
            ratings[i] = DBHelper.getHelper().getWordById(Integer.parseInt(ids[i]), "enword").getRating();
        return ratings;
    }

    /**
     * Searches a view tree depth-first and returns the first ListView it meets, or null when there
     * is none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = find(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        return null;
    }

    /** Back from the puzzle's settings, the puzzle stays open. */
    @Test
    public void settingsReturnKeepsThePuzzleOpen() {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // getNextStartedActivity takes the intent the settings item started, and receiveResult
        // hands RESULT_OK back to the activity as if that screen had closed.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void retryStartsFromEmptyLists() {
        // ids of words too short for the template's slots: the puzzle draws new ones
        List<Integer> ids = new ArrayList<>();
        // Five copies of the id of "book", a four-letter word, each taken with getAllVariants from
        // the foreign table.
        for (int i = 0; i < 5; i++) ids.add(DBHelper.getHelper().getForeignDao().getAllVariants("book").get(0).getId());
        FillWord fillWord = new FillWord(5, RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.fill_word_configs5)[0], ids);
        // Even with these ids, the puzzle is expected to end up with five entries and all 25 cells
        // lettered.
        assertEquals(5, fillWord.getEntries().size());
        assertEquals(25, fillWord.getLetters().size());
    }

    /** A template written with spaces after its commas reads as the same grid. */
    @Test
    public void templateWithSpacesAfterCommas() {
        String config = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.fill_word_configs5)[0];
        // Only the separators differ from the resource template, and the grid must still fill all
        // 25 cells.
        FillWord fillWord = new FillWord(5, config.replace(",", ", "));
        assertEquals(25, fillWord.getLetters().size());
    }
}
