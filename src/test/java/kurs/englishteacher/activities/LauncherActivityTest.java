package kurs.englishteacher.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;

import kurs.englishteacher.AppTest;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.Lang;
import kurs.englishteacher.db.model.Notation;

/**
 * The start job: the launcher intent opens LauncherActivity, which goes on to the first-run screen
 * while the user database has no word, and to the main screen once it has one.
 * `mvn -B test -Dtest=LauncherActivityTest` prints the screen the start reached.
 */
public class LauncherActivityTest extends AppTest {

    /**
     * Starts the app as the launcher does and returns the screen the launch screen went on to.
     */
    static String start() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        for (int i = 0; i < 400 && !launcher.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("the launch screen closes once it has chosen", launcher.isFinishing());
        String screen = shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
        System.out.println("Start reached: " + screen);
        return screen;
    }

    @Test
    public void emptyDictionaryStartsTheFirstRunScreen() throws Exception {
        assertEquals(FirstActivity.class.getName(), start());
    }

    @Test
    public void storedWordsStartTheMainScreen() throws Exception {
        DBHelper.getHelper().addWord(new Notation("apple", "яблоко", 2, Lang.en, Lang.ru));
        assertEquals(MainActivity.class.getName(), start());
    }
}
