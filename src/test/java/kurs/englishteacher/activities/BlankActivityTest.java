/*
 * A single Robolectric test opens BlankActivity on DictionaryFragment and follows the add-words
 * menu to the samples screen. After a word is stored and an OK result comes back, it checks that
 * the dictionary list grew from zero rows to one.
 */
package kurs.englishteacher.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import kurs.englishteacher.AppTest;
import kurs.englishteacher.R;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.Lang;
import kurs.englishteacher.db.model.Notation;
import kurs.englishteacher.dictionary.DictionaryFragment;
import kurs.englishteacher.fragments.dictionary.SamplesFragment;

/**
 * BlankActivity shows the fragment its extra names and hands that fragment the results of the
 * screens it opens.
 */
public class BlankActivityTest extends AppTest {

    @Test
    public void showsTheNamedFragmentAndHandsItResults() {
        // The extra keyed "BlankActivity" carries the fragment's class name. The samples intent
        // below uses the same key to name its fragment.
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .putExtra("BlankActivity", DictionaryFragment.class.getName());
        BlankActivity activity = Robolectric.buildActivity(BlankActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof DictionaryFragment);
        RecyclerView list = activity.findViewById(R.id.list_view);
        // AppTest leaves the user database empty, so the list starts with no rows.
        assertEquals(0, list.getAdapter().getItemCount());

        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.add_words);
        Intent samples = shadow.getNextStartedActivity();
        assertEquals(SamplesFragment.class.getName(), samples.getStringExtra("BlankActivity"));

        // The word goes straight into the database while the samples screen counts as open, so
        // only the result handling can bring it into the list.
        DBHelper.getHelper().addWord(new Notation("apple", "яблоко", 2, Lang.en, Lang.ru));
        // An OK result without data must be enough for the dictionary to show the new word.
        shadow.receiveResult(samples, Activity.RESULT_OK, null);
        // Idles so the work queued by the result has run before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
