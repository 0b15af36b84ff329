/*
 * Once booting completes, rebuilds the reminder through NotificationsReceiver.createNotification,
 * but only while SETTINGS_NOTIFICATION_TIME_IN_MINUTES holds a nonzero value.
 */
package kurs.englishteacher.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kurs.englishteacher.SDPreferences;

public class NotificationsBootReceiver extends BroadcastReceiver {

    private final NotificationsReceiver alarm = new NotificationsReceiver();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Если устройство включилось, а напоминание было включено - значит перезапускаем его
        final int notificationTime = SDPreferences.getInt(
                "SETTINGS_NOTIFICATION_TIME_IN_MINUTES");
        // A zero value skips rescheduling, and broadcasts other than boot completion are ignored.
        if (notificationTime != 0 && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            alarm.createNotification(context);
        }
    }

}
