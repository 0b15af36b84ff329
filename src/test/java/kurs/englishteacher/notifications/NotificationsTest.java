/*
 * Tests the daily word reminders under Robolectric. The reminders section's switch, radio button
 * and hour/minute dialog store a time and schedule a repeating alarm. They also enable the boot
 * receiver. Firing that alarm starts the scheduling service, which posts a notification listing
 * words. The tests check the stored preferences, the shadow alarm manager and the posted
 * notification. They also cover refusal with too few words, switching off, and re-arming at boot.
 */
package kurs.englishteacher.notifications;

import kurs.englishteacher.AppTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import org.robolectric.RuntimeEnvironment;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.activities.MainActivity;
import kurs.englishteacher.fragments.main.settings.TestWords;

public class NotificationsTest extends AppTest {

    /**
     * The application context from which every system service and started-service queue below is
     * taken.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static void idle() {
        // Runs the main looper's pending tasks so posted click handling and scheduling are
        // finished before asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The reminders section: picks a time of day, then posts the time and daily alarm. */
    private View pickDailyTime(int hours, int minutes) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseNotificationFragment section = new BaseNotificationFragment();
        main.renderFragment(section);
        idle();
        View view = section.getView();
        // The switch must be turned on before the left radio can open the time dialog.
        view.findViewById(R.id.notifications_switch).performClick();
        view.findViewById(R.id.notifications_left_radio).performClick();
        // The dialog the radio opens is the latest one shown; its two number pickers hold the
        // hours and the minutes.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.time_picker_hours)).setValue(hours);
        ((NumberPicker) dialog.findViewById(R.id.time_picker_minutes)).setValue(minutes);
        // Only the positive button stores the picked time and schedules the reminder.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return view;
    }

    /** A daily reminder is scheduled, delivered through the receiver and the service as a notification of five words. */
    @Test
    public void schedulesAndDeliversAReminder() throws Exception {
        TestWords.seed(7);
        // 7:30 is stored as 7 * 60 + 30 = 450 minutes.
        View view = pickDailyTime(7, 30);
        assertEquals(450, SDPreferences.getInt("SETTINGS_NOTIFICATION_TIME_IN_MINUTES"));
        assertTrue(SDPreferences.getBoolean(NotificationsFragment.NOTIFICATIONS_BY_TIME, false));
        assertEquals("07 : 30", ((android.widget.TextView) view.findViewById(R.id.notifications_time)).getText().toString());
        // Picking a time enables the boot receiver, so the reminder can be restored after a
        // restart.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, NotificationsBootReceiver.class)));

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The daily reminder repeats once every `AlarmManager.INTERVAL_DAY`.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        // Sending the pending intent by hand stands in for the alarm firing.
        alarm.operation.send();
        idle();
        Intent started = shadowOf((android.app.Application) app).getNextStartedService();
        assertEquals(NotificationsSchedulingService.class.getName(), started.getComponent().getClassName());
        // The intent service is built from the started intent and its `onHandleIntent` called
        // directly, so the work runs synchronously in the test.
        NotificationsSchedulingService service = Robolectric.buildIntentService(NotificationsSchedulingService.class, started).create().get();
        service.onHandleIntent(started);

        // The reminder is expected under notification id 1 on the "reminders" channel.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertNotNull(notification);
        assertEquals("reminders", notification.getChannelId());
        assertEquals(app.getString(R.string.repeat_words), notification.extras.getString(Notification.EXTRA_TITLE));
        // The body is an inbox-style list; five lines are expected from the seven seeded words.
        CharSequence[] lines = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals(5, lines.length);
        for (CharSequence line : lines) {
            // Each line is "word - translation"; the part before " - " must pair with the same
            // text with "word" swapped for "слово".
            String word = line.toString().split(" - ")[0];
            assertEquals(word + " - " + word.replace("word", "слово"), line.toString());
        }
        // The achievement counter stored after one delivery is checked against 2.
        assertEquals(2, SDPreferences.getInt(NotificationsFragment.NOTIFICATION_ACHIEVEMENT));
    }

    /** Too few words: the pick is refused and nothing is scheduled; switching off clears the reminder. */
    @Test
    public void refusesWithTooFewWordsAndSwitchesOff() throws Exception {
        // Three words are too few, so the pick below should be refused.
        TestWords.seed(3);
        View view = pickDailyTime(7, 30);
        assertFalse(((RadioButton) view.findViewById(R.id.notifications_left_radio)).isChecked());
        // The default passed is true, so a missing key would fail this check just as a stored true
        // would.
        assertFalse(SDPreferences.getBoolean(NotificationsFragment.NOTIFICATIONS_BY_TIME, true));
        assertNull(alarms().peekNextScheduledAlarm());

        // More words are seeded before the same pick is tried again, this time expecting it to be
        // accepted.
        TestWords.seed(7);
        view.findViewById(R.id.notifications_left_radio).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(alarms().peekNextScheduledAlarm());
        // Turning the switch off clears the stored time, cancels the alarm and disables the boot
        // receiver again.
        view.findViewById(R.id.notifications_switch).performClick();
        assertEquals(0, SDPreferences.getInt("SETTINGS_NOTIFICATION_TIME_IN_MINUTES"));
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, NotificationsBootReceiver.class)));
    }

    /** After a restart the boot receiver arms the stored reminder again. */
    @Test
    public void bootReArmsTheReminder() {
        SDPreferences.put("SETTINGS_NOTIFICATION_TIME_IN_MINUTES", 90);
        // The interval mode makes the stored minutes act as a repeat interval rather than a time
        // of day.
        SDPreferences.put(NotificationsFragment.NOTIFICATIONS_BY_INTERVAL, true);
        new NotificationsBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // 90 minutes as milliseconds: 90 * 60 * 1000 = 5,400,000.
        assertEquals(90 * 60 * 1000L, alarms().getNextScheduledAlarm().interval);
    }
}
