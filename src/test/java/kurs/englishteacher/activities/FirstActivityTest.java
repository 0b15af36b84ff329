/*
 * Two Robolectric tests of the first-run screen. One test picks medium and waits for the copy to
 * finish, then checks the user database and preferences against the full database's sample 15. The
 * other test skips and expects the main screen with nothing copied.
 */
package kurs.englishteacher.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import kurs.englishteacher.AppTest;
import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.FullDBHelper;
import kurs.englishteacher.db.model.ForeignWord;

/**
 * The first-run job: the chosen difficulty's sample is copied from the full database into the
 * user's, its settings are stored, and the main screen opens.
 */
public class FirstActivityTest extends AppTest {

    /**
     * Polls up to 400 rounds of 25 ms, about ten seconds, and drains the main looper between
     * sleeps so the finished job can start the next screen. Returns null if no screen was started
     * in time.
     */
    private static Intent waitForNextScreen(ShadowActivity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            next = activity.getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void mediumCopiesSampleFifteenAndOpensTheMainScreen() throws Exception {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertTrue("easy is chosen unless the user picks another",
                ((RadioButton) activity.findViewById(R.id.first_easy_button)).isChecked());
        ((RadioButton) activity.findViewById(R.id.first_medium_button)).setChecked(true);
        // The copy does not finish within the click, so the next screen is waited for rather than
        // read at once.
        activity.findViewById(R.id.first_button).performClick();

        Intent next = waitForNextScreen(shadowOf(activity));
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Every word of sample 15 must be copied, with at least as many pair rows as copied words.
        assertEquals(FullDBHelper.getHelper().getSample("15").size(), DBHelper.getHelper().size("enword"));
        assertTrue(DBHelper.getHelper().size("pairword") >= DBHelper.getHelper().size("enword"));
        ForeignWord first = FullDBHelper.getHelper().getSample("15").get(0);
        // Looks up the first sample word in the user database by word and part of speech, to check
        // that its sample number and transcription were copied too.
        ForeignWord copied = DBHelper.getHelper().getForeignDao().queryFor(first.getWord(), first.getPartOfSpeech());
        assertEquals(15, copied.getSample());
        assertFalse(copied.getEnTranscription().isEmpty());
        // Medium is stored as difficulty 1, with the timer turned on and the spinner at 2.
        assertEquals(1, SDPreferences.getInt("DIFFICULTY"));
        assertTrue(SDPreferences.getBoolean("SETTINGS_TIMER_CHECKBOX", false));
        assertEquals(2, SDPreferences.getInt("SETTINGS_SPINNER"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipOpensTheMainScreenWithAnEmptyDictionary() throws Exception {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        activity.findViewById(R.id.first_skip_button).performClick();

        // Skipping starts the main screen within the click, so no waiting is needed, and the
        // dictionary stays empty.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, DBHelper.getHelper().size("enword"));
    }
}
