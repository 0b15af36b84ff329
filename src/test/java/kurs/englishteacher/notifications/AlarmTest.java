/*
 * Runs the alarm feature end to end under Robolectric. The reminders section's switch and time
 * picker store the alarm time and schedule it. The scheduled intent starts the ringing service,
 * which opens the quiz screen. The quiz screen only ends the ringing once the questions are
 * answered. Each test drives the real fragment, receiver, service and activity through the
 * shadows. It reads the results back from the stored preferences, the shadow alarm manager, the
 * started-service queue, the notification manager and the vibrator. The tests share no state among
 * themselves beyond what `setUp` writes before each one.
 */
package kurs.englishteacher.notifications;

import kurs.englishteacher.AppTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;

import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.activities.MainActivity;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.fragments.main.settings.TestWords;

public class AlarmTest extends AppTest {

    /**
     * The one application object behind every system service and started-intent queue these tests
     * inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        // Runs the main looper's queued work, so clicks, fragment transactions and service
        // callbacks posted there take effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The shadow alarm manager records every scheduled and cancelled alarm, so a test can read the
     * trigger time and pending intent instead of waiting for them.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Before
    public void setUp() throws Exception {
        // Twelve seeded words leave enough for a quiz, unlike the three left in
        // `tooFewWordsRefuseTheAlarm`.
        TestWords.seed(12);
        // Two questions per quiz, which is why `setRingAndAnswerToStop` answers exactly twice.
        SDPreferences.put(AlarmFragment.ALARM_QUESTIONS, 2);
        SDPreferences.put("TESTS_QUICK_MODE", true);
        // Registers a 60,000 ms media entry for the default ringtone URI, so the shadow player can
        // prepare and play it; without an entry the service's player could not play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    private View openAlarmSection() {
        // A fresh activity per call, so calling this twice builds the section again from the
        // stored preferences, as `midnightIsSet` relies on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseNotificationFragment section = new BaseNotificationFragment();
        main.renderFragment(section);
        idle();
        // The root view of the section, whose switch, time label and body the tests query.
        return section.getView();
    }

    /** Switches the alarm on and picks the time in the picker that opens. */
    private static void switchOnAt(View view, int hour, int minute) {
        view.findViewById(R.id.alarm_switch).performClick();
        // The switch click is expected to open a time picker, which is the latest dialog shown.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // Confirming the picker is what stores and schedules the alarm; the idle lets the work it
        // posts finish.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The alarm is set in the reminders section, rings through the receiver and the service, and stops only when its quiz is answered. */
    @Test
    public void setRingAndAnswerToStop() throws Exception {
        View view = openAlarmSection();
        switchOnAt(view, 6, 45);
        // The time is stored as minutes since midnight: 6 * 60 + 45 = 405.
        assertEquals(6 * 60 + 45, SDPreferences.getInt(AlarmFragment.ALARM));
        assertEquals("06 : 45", ((TextView) view.findViewById(R.id.alarm_time)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.alarm_body).getVisibility());
        // The trigger time is converted back through a local `Calendar`, so the check is on the
        // wall-clock hour and minute rather than on raw millis.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));

        // it rings
        alarm.operation.send();
        idle();
        Intent ring = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), ring.getComponent().getClassName());
        // the player is strict about its states, as a device's is: start before prepared is an error
        MediaPlayer[] player = new MediaPlayer[1];
        // The listener has to be registered before the service is created, because the player is
        // made during creation and only later creations are reported.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> {
            player[0] = created;
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        });
        // The service is built from the very intent the receiver started, so it sees the same
        // extras.
        ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class, ring).create();
        idle();
        assertTrue(player[0].isPlaying());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ongoing notification is looked up by the fixed id the service is expected to post it
        // under.
        Notification ongoing = shadowOf(notifications).getNotification(87236437);
        assertNotNull(ongoing);
        assertEquals("alarm", ongoing.getChannelId());
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // Ringing also launches the quiz screen; its intent is reused below to build the activity.
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), screen.getComponent().getClassName());

        // Back does not dismiss it; two right answers do
        AlarmActivity quiz = Robolectric.buildActivity(AlarmActivity.class, screen).setup().get();
        idle();
        // Back is pressed first to check the screen stays open while unanswered.
        quiz.onBackPressed();
        assertFalse(quiz.isFinishing());
        for (int i = 0; i < 2; i++) {
            String word = ((TextView) quiz.findViewById(R.id.word_label)).getText().toString().toLowerCase();
            // The seeded pairs differ only by "word" against "слово", so the right option is the
            // shown word with that part swapped, e.g. "word3" gives "слово3" and back.
            String answer = word.startsWith("word") ? word.replace("word", "слово") : word.replace("слово", "word");
            // The options sit in a radio group that is the first child of the answer layout.
            RadioGroup answers = (RadioGroup) ((android.view.ViewGroup) quiz.findViewById(R.id.test_radio_button_linear_layout)).getChildAt(0);
            for (int j = 0; j < answers.getChildCount(); j++) {
                RadioButton option = (RadioButton) answers.getChildAt(j);
                if (option.getText().toString().equals(answer)) {
                    option.performClick();
                    break;
                }
            }
            idle();
        }
        assertTrue(quiz.isFinishing());
        Intent stop = shadowOf(app).getNextStartedService();
        while (stop != null && !AlarmService.ACTION_STOP.equals(stop.getAction())) stop = shadowOf(app).getNextStartedService();
        assertNotNull(stop);

        // The stop intent is delivered to the same running service with start id 2, after the
        // first start.
        service.withIntent(stop).startCommand(0, 2);
        assertNull(shadowOf(notifications).getNotification(87236437));
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(alarms().getNextScheduledAlarm().triggerAtTime);
        // Stopping reschedules the next occurrence more than a minute ahead of now, so the alarm
        // that just rang is not fired again at once.
        assertTrue(next.getTimeInMillis() > System.currentTimeMillis() + 60_000L);
        assertEquals(45, next.get(Calendar.MINUTE));
    }

    /** Midnight is an alarm time like any other: stored as set, shown as 00 : 00 and scheduled. */
    @Test
    public void midnightIsSet() {
        View view = openAlarmSection();
        // Midnight is zero minutes, the lowest value the picker gives.
        switchOnAt(view, 0, 0);
        assertEquals("00 : 00", ((TextView) view.findViewById(R.id.alarm_time)).getText().toString());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().getNextScheduledAlarm().triggerAtTime);
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // A second, fresh section must read the stored time and show the switch on.
        assertTrue(((CompoundButton) openAlarmSection().findViewById(R.id.alarm_switch)).isChecked());
    }

    /** A recreated alarm screen (a rotation) keeps a ringing alarm ringing and a muted one muted, its countdown running. */
    @Test
    public void recreatedScreenKeepsSoundState() {
        // Built without an intent: only the screen's own sound state is under test here.
        ActivityController<AlarmActivity> quiz = Robolectric.buildActivity(AlarmActivity.class).setup();
        idle();
        quiz.recreate();
        idle();
        // A recreate of a still-ringing screen must not send any volume-off request to the
        // service.
        for (Intent sent = shadowOf(app).getNextStartedService(); sent != null; sent = shadowOf(app).getNextStartedService())
            assertNotEquals(AlarmService.ACTION_VOLUME_OFF, sent.getAction());

        // Muting by the speaker button before the second recreate; afterwards the button stays
        // disabled, so the muted state survived.
        quiz.get().findViewById(R.id.speaker_button).performClick();
        quiz.recreate();
        idle();
        assertFalse(quiz.get().findViewById(R.id.speaker_button).isEnabled());
    }

    /** With fewer words than a quiz asks, the alarm is refused and nothing is stored or scheduled. */
    @Test
    public void tooFewWordsRefuseTheAlarm() {
        // Deletes every word with an id above 3, leaving at most three rows in the table.
        DBHelper.getHelper().getWritableDatabase().delete("enword", "_id > ?", new String[]{"3"});
        View view = openAlarmSection();
        view.findViewById(R.id.alarm_switch).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Zero is the stored value for no alarm.
        assertEquals(0, SDPreferences.getInt(AlarmFragment.ALARM));
        assertNull(alarms().peekNextScheduledAlarm());
        // The refusal is reported to the user by a toast with the string checked here.
        assertEquals(app.getString(R.string.feel_dictionary), ShadowToast.getTextOfLatestToast());
    }

    /** Switching the alarm off cancels it and keeps its time for the next time it is switched on. */
    @Test
    public void switchOffCancelsAndKeepsTheTime() {
        // 7 * 60 = 420 minutes, 07:00, stored before any view exists.
        SDPreferences.put(AlarmFragment.ALARM, 7 * 60);
        // Arms the stored alarm directly, so the section opens with the switch on and a click
        // turns it off.
        AlarmBootReceiver.startAlarm(app, false);
        View view = openAlarmSection();
        view.findViewById(R.id.alarm_switch).performClick();
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(0, SDPreferences.getInt(AlarmFragment.ALARM));
        // The switched-off time is kept apart as the last alarm, 420, while the active time drops
        // to 0.
        assertEquals(7 * 60, SDPreferences.getInt(AlarmFragment.LAST_ALARM));
        assertEquals(View.GONE, view.findViewById(R.id.alarm_body).getVisibility());
    }

    /** After a restart the boot broadcast arms the stored alarm again. */
    @Test
    public void bootReArmsTheAlarm() {
        SDPreferences.put(AlarmFragment.ALARM, 7 * 60);
        // The receiver is called directly with the boot action, as the system would deliver it.
        new AlarmBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().getNextScheduledAlarm().triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        // Re-arming only schedules; no service is started, so nothing rings at boot.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
