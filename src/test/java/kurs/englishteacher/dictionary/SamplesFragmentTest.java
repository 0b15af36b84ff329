/*
 * Robolectric tests of the sample-set screen reached from the dictionary menu. setUp seeds one
 * word, opens the list, clicks add_words and keeps the intent started for result, so each test
 * builds SamplesFragment's screen from that same intent. Background tasks are forced to run on the
 * calling thread, so a sample copy or removal has finished when the click returns, and idle only
 * drains main-looper posts. A copied sample is marked by a true SDPreferences flag under
 * Const.SAMPLE plus its number, and its words are counted through their "sample" column.
 */
package kurs.englishteacher.dictionary;

import static kurs.englishteacher.dictionary.DictionaryFragmentTest.add;
import static kurs.englishteacher.dictionary.DictionaryFragmentTest.idle;
import static kurs.englishteacher.dictionary.DictionaryFragmentTest.openList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import kurs.englishteacher.Const;
import kurs.englishteacher.AppTest;
import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.activities.BlankActivity;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.fragments.dictionary.SamplesFragment;

/**
 * The sample sets, opened from the dictionary menu: a tap copies a sample from the full database
 * with progress and a mark, the mark comes back on the next visit, info lists its words, and a
 * tap on a marked sample removes it.
 */
public class SamplesFragmentTest extends AppTest {

    private BlankActivity dictionary;
    private Intent samplesIntent;

    @Before
    public void setUp() throws Exception {
        // With the executor replaced by Runnable::run, AsyncTask work runs inline on the test
        // thread instead of on a background pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        add("cat", "кот", 2);
        dictionary = openList();
        shadowOf(dictionary).clickMenuItem(R.id.add_words);
        // The list starts the samples screen for result, so returning from it later goes through
        // receiveResult with this intent.
        samplesIntent = shadowOf(dictionary).getNextStartedActivityForResult().intent;
        assertEquals(SamplesFragment.class.getName(), samplesIntent.getStringExtra("BlankActivity"));
    }

    private Activity openSamples() {
        Activity activity = Robolectric.buildActivity(BlankActivity.class, samplesIntent).setup().get();
        idle();
        return activity;
    }

    /** The row of sample n (1-based): after samples_image and one level label per ten samples. */
    private static ViewGroup item(Activity activity, int n) {
        ViewGroup layout = activity.findViewById(R.id.samples_layout);
        // Index = image + level labels so far + n; for n = 1 it is 1 + 0 + 1 = 2 (after the image
        // and the first label), for n = 11 it is 1 + 1 + 11 = 13, and for n = 30 it is 33, the
        // last of 34 children.
        return (ViewGroup) layout.getChildAt(1 + (n - 1) / 10 + n);
    }

    private static long sampleWords(int n) throws Exception {
        // Counts English words whose sample column equals n, the words a copy of sample n brought
        // in.
        return DBHelper.getHelper().getForeignDao().queryBuilder().where().eq("sample", n).countOf();
    }

    @Test
    public void sampleIsCopiedWithMarkRestoredAndRemoved() throws Exception {
        Activity activity = openSamples();
        // 34 children: the image, three level labels and thirty sample rows.
        assertEquals(1 + 3 + 30, ((ViewGroup) activity.findViewById(R.id.samples_layout)).getChildCount());
        Button first = item(activity, 1).findViewById(R.id.samples_button);
        assertEquals("1", first.getText().toString());
        assertEquals("30", ((Button) item(activity, 30).findViewById(R.id.samples_button)).getText().toString());

        first.performClick();
        idle();
        // The image is hidden after the copy, and the mark's tag records which drawable it shows.
        assertEquals(View.GONE, activity.findViewById(R.id.samples_image).getVisibility());
        assertEquals("1", first.getText().toString());
        assertEquals(R.drawable.is_positive_mark, item(activity, 1).findViewById(R.id.samples_mark).getTag());
        assertTrue(SDPreferences.getBoolean(Const.SAMPLE + 1, false));
        // Sample 1 brings 25 words; with the seeded cat that makes 26.
        assertEquals(25, sampleWords(1));
        assertEquals(26, DBHelper.getHelper().getForeignDao().countOf());

        // Even a RESULT_CANCELED return makes the list reload, so it shows all 26 words.
        shadowOf(dictionary).receiveResult(samplesIntent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(26, ((RecyclerView) dictionary.findViewById(R.id.list_view)).getAdapter().getItemCount());

        // A fresh screen restores the mark from preferences, and only for sample 1.
        Activity again = openSamples();
        assertEquals(R.drawable.is_positive_mark, item(again, 1).findViewById(R.id.samples_mark).getTag());
        assertNull(item(again, 2).findViewById(R.id.samples_mark).getTag());
        // A tap on a marked sample asks for confirmation before removing it.
        item(again, 1).findViewById(R.id.samples_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, sampleWords(1));
        // The default true proves the flag is stored as false after removal rather than simply
        // absent.
        assertFalse(SDPreferences.getBoolean(Const.SAMPLE + 1, true));
        assertNull(item(again, 1).findViewById(R.id.samples_mark).getTag());
    }

    @Test
    public void infoListsTheSampleWords() {
        Activity activity = openSamples();
        item(activity, 1).findViewById(R.id.samples_info).performClick();
        String nouns = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sample_info_noun_text)).getText().toString();
        // The text is also the assertion message, so a failure shows what the dialog listed.
        assertTrue(nouns, nouns.startsWith("Mother, father, brother"));
        // Sample 1 has no verbs, so the verb field stays empty.
        assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sample_info_verb_text)).getText().toString());
    }
}
