/*
 * Schedules repeating reminder alarms with AlarmManager and, when one fires, hands the work to
 * NotificationsSchedulingService under a wake lock. createNotification reads the saved minutes and
 * mode flags, sets either an interval alarm or a daily clock-time alarm, and enables
 * NotificationsBootReceiver. cancelNotification cancels that alarm and disables the boot receiver
 * again.
 */
package kurs.englishteacher.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.legacy.content.WakefulBroadcastReceiver;

import java.util.Calendar;

import kurs.englishteacher.SDPreferences;

public class NotificationsReceiver extends WakefulBroadcastReceiver {
    private static final String ALARM = "ALARM";

    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, NotificationsSchedulingService.class);
        // The ALARM extra is forwarded unchanged when present; startWakefulService holds a wake
        // lock until the service calls completeWakefulIntent.
        if (intent.hasExtra(ALARM)) {
            service.putExtra(ALARM, intent.getSerializableExtra(ALARM));
        }
        startWakefulService(context, service);
    }


    public void createNotification(Context context) {
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotificationsReceiver.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 0 and the same target intent yield an equal PendingIntent on each call,
            // so a new schedule replaces the previous one in AlarmManager.
            alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        int notifyInMinutes = SDPreferences.getInt("SETTINGS_NOTIFICATION_TIME_IN_MINUTES");

        if (SDPreferences.getBoolean(NotificationsFragment.NOTIFICATIONS_BY_INTERVAL, false)) {
            // Interval mode fires first one interval from now and then repeats at that interval,
            // e.g. 90 minutes gives 5,400,000 ms.
            alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (notifyInMinutes * 60 * 1000), (notifyInMinutes * 60 * 1000), alarmIntent);
        }
        if (SDPreferences.getBoolean(NotificationsFragment.NOTIFICATIONS_BY_TIME, false)) {
            int hours = notifyInMinutes / 60;
            Calendar calendar = Calendar.getInstance();

            calendar.set(Calendar.HOUR_OF_DAY, hours);
            // Clock mode targets today at the saved hour and minute, e.g. 510 becomes 08:30; if
            // that time has already passed, the first alarm moves to tomorrow and then repeats
            // daily.
            calendar.set(Calendar.MINUTE, notifyInMinutes - hours * 60);

            if(calendar.before(Calendar.getInstance())) {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }

            alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
        }

        // Enable NotificationsBootReceiver while notifications are scheduled.
        ComponentName receiver = new ComponentName(context, NotificationsBootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public void cancelNotification(Context context) {
        if(context == null) {
            return;
        }
        // alarmMgr is null unless createNotification ran on this object, and in that case there is
        // no alarm here to cancel.
        if (alarmMgr != null) {
            alarmMgr.cancel(alarmIntent);
        }

        ComponentName receiver = new ComponentName(context, NotificationsBootReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
