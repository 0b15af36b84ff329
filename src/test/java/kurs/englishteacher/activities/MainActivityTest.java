/*
 * Robolectric tests of MainActivity's navigation drawer. Each menu item is fired through the menu,
 * and the fragment in the container is checked after each one; exit must then finish the activity.
 * A second test presses the header's share button and reads the share intent that the started
 * chooser carries.
 */
package kurs.englishteacher.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import kurs.englishteacher.AppTest;
import kurs.englishteacher.R;
import kurs.englishteacher.dictionary.DictionaryFragment;
import kurs.englishteacher.fragments.main.StatisticsFragment;
import kurs.englishteacher.fragments.main.settings.SettingsFragment;
import kurs.englishteacher.fragments.main.teacher.TeacherFragment;
import kurs.englishteacher.notifications.BaseNotificationFragment;

/**
 * The main screen: the study menu first, then each drawer item shows its section.
 */
public class MainActivityTest extends AppTest {

    /**
     * Drains the main looper first, because fragment transactions committed by the drawer run
     * later. Then it returns whatever fragment is in the container.
     */
    private static Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void drawerItemsOpenTheirSections() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof TeacherFragment);

        NavigationView drawer = activity.findViewById(R.id.navigation_view);
        // The two arrays pair up by index: each item must show the fragment class at the same
        // position. Teacher comes last, so the loop also checks the way back to the study menu.
        int[] items = {R.id.navigation_dictionary, R.id.navigation_statistics, R.id.navigation_settings,
                R.id.navigation_notifications, R.id.navigation_teacher};
        Class<?>[] sections = {DictionaryFragment.class, StatisticsFragment.class, SettingsFragment.class,
                BaseNotificationFragment.class, TeacherFragment.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the item's handler as a tap would, without opening the
            // drawer.
            drawer.getMenu().performIdentifierAction(items[i], 0);
            // The classes must be equal, so a subclass of the expected fragment would fail this
            // check.
            assertEquals(sections[i], shown(activity).getClass());
        }
        drawer.getMenu().performIdentifierAction(R.id.navigation_exit, 0);
        assertTrue(activity.isFinishing());
    }

    /** The drawer header's share button sends the app's message as plain text. */
    @Test
    public void shareButtonSendsTheMessageAsText() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = activity.findViewById(R.id.navigation_view);
        drawer.getHeaderView(0).findViewById(R.id.navigation_drawer_share).performClick();
        // The started intent is a chooser, which carries the actual share intent under
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(activity.getString(R.string.share_body), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
