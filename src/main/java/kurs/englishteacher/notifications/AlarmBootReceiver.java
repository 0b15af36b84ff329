/*
 * Keeps the alarm scheduled and fires it. startAlarm turns the stored ALARM minutes into the next
 * matching wall-clock time and registers an exact wakeup broadcast back to this receiver, and
 * cancelAlarm removes that registration. onReceive tells the two kinds of arrival apart: a
 * broadcast with an action only reschedules, while the scheduled broadcast, which has none, logs
 * an event and starts AlarmService under a wake lock. Nothing happens while ALARM is 0.
 */
package kurs.englishteacher.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;

import kurs.englishteacher.SDPreferences;

/**
 * Handles the scheduled alarm broadcast and other broadcasts. ALARM holds minutes after midnight,
 * and 0 means the alarm is off; midnight is held as 24 * 60.
 */
public class AlarmBootReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, final Intent intent) {
        if (SDPreferences.getInt(AlarmFragment.ALARM) > 0) {
            // The PendingIntent built in startAlarm names this class explicitly and sets no
            // action, so a non-null action marks some other broadcast, after which the alarm is
            // only re-registered.
            if (intent != null && intent.getAction() != null) {
                startAlarm(context, false);
            } else {
                FirebaseAnalytics.getInstance(context).logEvent(AlarmFragment.ALARM, null);
                Intent service = new Intent(context, AlarmService.class);
                startWakefulService(context, service);
            }
        }
    }

    public static void startAlarm(Context context, boolean tomorrow) {
        if (context == null) return;
        int alarmTime = SDPreferences.getInt(AlarmFragment.ALARM);
        if (alarmTime != 0) {
            // alarmTime is minutes after midnight, so 450 gives hour 7 and minute 30.
            int hour = alarmTime / 60;
            Calendar calendar = Calendar.getInstance();
            // Midnight is stored as 1440, which gives hour 24; 24 % 24 is 0 and 1440 - 24 * 60
            // gives minute 0, so it decodes to 0:00.
            calendar.set(Calendar.HOUR_OF_DAY, hour % 24);
            calendar.set(Calendar.MINUTE, alarmTime - hour * 60);
            // A time already passed today moves to tomorrow so AlarmManager does not fire at once
            // for a past moment; AlarmService forces tomorrow after a ring.
            if (tomorrow || calendar.before(Calendar.getInstance()))
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            Intent autoLaunch = new Intent(context, AlarmBootReceiver.class);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pi;
            // Request code 0 and the same explicit intent yield a matching PendingIntent on every
            // call, so registering again replaces the earlier alarm instead of adding a second
            // one.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                pi = PendingIntent.getBroadcast(context, 0, autoLaunch, PendingIntent.FLAG_IMMUTABLE);
            else
                pi = PendingIntent.getBroadcast(context, 0, autoLaunch, PendingIntent.FLAG_UPDATE_CURRENT);
            // setExactAndAllowWhileIdle still fires in Doze from Android 6, and setExact avoids
            // the batching that plain set gets from Android 4.4 on.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
            else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
            else
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }
    }

    /**
     * Rebuilds a PendingIntent equal to the one from startAlarm, which AlarmManager.cancel needs
     * in order to find the registration; the stored ALARM value is left to the caller.
     */
    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmBootReceiver.class);
        PendingIntent kill;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            kill = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        else
            kill = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(kill);
    }

}
