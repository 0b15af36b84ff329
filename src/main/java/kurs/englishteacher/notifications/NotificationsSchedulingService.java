/*
 * Runs on a worker thread when a reminder alarm fires and posts a notification listing five
 * distinct random English words with their translations. It posts only while the saved reminder
 * time is above zero, and it always releases the wake lock taken by NotificationsReceiver. Showing
 * a reminder also unlocks the notification achievement and sets NOTIFICATION_ACHIEVEMENT to 2.
 */
package kurs.englishteacher.notifications;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.activities.ApiClientActivity;
import kurs.englishteacher.activities.LauncherActivity;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.db.model.Word;
import kurs.englishteacher.teacher.RandomIdFinder;

public class NotificationsSchedulingService extends IntentService {
    public NotificationsSchedulingService() {
        super("SchedulingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (SDPreferences.getInt("SETTINGS_NOTIFICATION_TIME_IN_MINUTES") > 0) {
            sendNotification();
        }

        // Called whether or not a notification was posted, so the wake lock from
        // startWakefulService is released either way.
        NotificationsReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification() {
        ApiClientActivity.unlockAchievement(R.string.achievement_notification);
        SDPreferences.put(NotificationsFragment.NOTIFICATION_ACHIEVEMENT, 2);

        // The default notification sound is played directly whenever a ringtone is available for
        // it.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(this, notification);

        if (r != null) {
            r.play();
        }

        NotificationCompat.InboxStyle inBoxStyle = new NotificationCompat.InboxStyle();

        List<String> wordsUsed = new ArrayList<>();



        // Repeats until five distinct words are collected; duplicates are rejected by word text
        // through wordsUsed, because usedId is recreated empty on each pass.
        while (wordsUsed.size() < 5) {
            //TODO I need something better here
            Set<Integer> usedId = new HashSet<>();
            Integer nextId = RandomIdFinder.INSTANCE.getRandomIdForQuestion("enword", "", usedId, null);
            ForeignWord input = (ForeignWord) DBHelper.getHelper().getWordById(nextId, "enword");

            if (wordsUsed.contains(input.getWord())) {
                continue;
            }

            wordsUsed.add(input.getWord());
            List<Word> translations = input.getTranslations();
            String shortDes = "";
            shortDes += input.getWord();
            shortDes += " - ";
            boolean added = false;
            for (Word translation : translations) {
                // Each line is built as "word - t1, t2, ..."; once the text passes the
                // notifications_length integer, it is flushed as an inbox line before the next
                // translation is appended.
                if (shortDes.length() > getResources().getInteger(R.integer.notifications_length)) {
                    inBoxStyle.addLine(shortDes);
                    shortDes = "";
                    added = false;
                }
                shortDes += translation.getWord() + ", ";
                added = true;
            }

            // added is true whenever the word had at least one translation, so the trailing ", "
            // is cut off; a word with no translations adds no line but still counts toward the
            // five.
            if (added) {
                shortDes = shortDes.substring(0, shortDes.length() - 2);
                inBoxStyle.addLine(shortDes);
            }
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "reminders")
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_books)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_launcher))
                        .setContentTitle(getString(R.string.repeat_words))
                        .setSubText(getString(R.string.notification_by_sd))
                        .setContentText(getString(R.string.hold_down))
                        .setLights(Color.RED, 500, 1000)
                        .setStyle(inBoxStyle);
        Intent resultIntent = new Intent(this, LauncherActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping the notification opens LauncherActivity in a new task, since the service has no
        // activity task of its own.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(pIntent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // On API 26 and later the "reminders" channel must exist before notify, and its id matches
        // the builder's; notification id 1 makes each reminder replace the previous one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mNotificationManager.createNotificationChannel(new NotificationChannel("reminders", getString(R.string.repeat_words), NotificationManager.IMPORTANCE_DEFAULT));
        mNotificationManager.notify(1, mBuilder.build());
    }

}
