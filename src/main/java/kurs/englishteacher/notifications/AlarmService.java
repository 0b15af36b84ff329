/*
 * Rings the alarm once AlarmBootReceiver starts this service. onCreate does all the ringing work:
 * it prepares the default ringtone to loop on the alarm stream, applies the saved volume, posts an
 * ongoing high-priority notification, launches AlarmActivity and starts the vibration pattern. A
 * timer re-applies the saved volume every 10 seconds while started is true. Later start commands
 * with ACTION_STOP, ACTION_VOLUME_OFF or ACTION_VOLUME_ON end, pause or resume the ringing, and
 * stopping schedules the next day's alarm.
 */
package kurs.englishteacher.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import kurs.englishteacher.MainApplication;
import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;

public class AlarmService extends Service {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final int NOTIFICATION_ID = 87236437;
    /**
     * Vibrator pattern of alternating wait and vibrate durations in milliseconds; the repeat index
     * 0 passed with it loops the whole pattern until vibrator.cancel().
     */
    private final long[] vibration = {1000, 1000, 100, 50, 100, 50, 100, 1000, 100, 50, 100, 300};
    private Vibrator vibrator;
    private NotificationManager mNotifyMgr;
    /**
     * True from the end of onCreate until ACTION_STOP; the volume timer cancels itself on its
     * first tick after this turns false.
     */
    private boolean started = false;
    /**
     * Set when asynchronous preparation completes; start() before that is an error, so each later
     * start checks it.
     */
    private boolean prepared = false;
    private int ALARM_NOTIFICATION_ID = 1;
    private AudioManager manager;

    @Override
    public void onCreate() {
        super.onCreate();
        final Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

        manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        mediaPlayer.setLooping(true);
        try {
            mediaPlayer.setDataSource(this, notification);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    prepared = true;
                    mediaPlayer.start();
                }
            });
        } catch (final IOException e) {
            // A missing or unreadable ringtone is only logged; the notification, the activity and
            // the vibration still go ahead without sound.
            MainApplication.exception(e, "");
        }

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        setVolume();
        final NotificationCompat.Builder mBuilder;
        // Channels exist only from Android 8; the builder's channel id "alarm" matches the one
        // created here, and older versions ignore it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mNotifyMgr.createNotificationChannel(new NotificationChannel("alarm", getString(R.string.alarm), NotificationManager.IMPORTANCE_HIGH));
        mBuilder = new NotificationCompat.Builder(this, "alarm");
        // Обозначаем напоминание как наиболее важное (чтобы оно пришло в любом случае)
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        mBuilder.setAutoCancel(false);
        mBuilder.setContentTitle(getString(R.string.alarm));
        mBuilder.setContentText(getString(R.string.tap_alarm));
        mBuilder.setSmallIcon(R.drawable.ic_books_white);
        mBuilder.setOngoing(true);
        Timer timer = new Timer();
        mBuilder.setSubText(getString(R.string.answer_for_disable));
        // пока будильник звонит, каждые 10 секунд возвращаем выбранную громкость
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The first tick comes 10 seconds in, after onCreate has set started, so the timer
                // keeps running until ACTION_STOP clears the flag.
                if (started)
                    setVolume();
                else
                    timer.cancel();
            }
        }, 10000, 10000);

        Intent resultIntent = new Intent(this, AlarmActivity.class);
        // NEW_TASK is required to start an activity from a service context; CLEAR_TASK and
        // NO_HISTORY leave the alarm screen alone in its task and keep it out of history once
        // left.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(resultIntent);
        // The same intent backs the notification, so tapping it reopens the alarm screen if the
        // user left it.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, ALARM_NOTIFICATION_ID, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(resultPendingIntent);
        mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());

        // start before the player is prepared would put it in its error state; onPrepared starts it.
        if (prepared && !mediaPlayer.isPlaying()) mediaPlayer.start();
        if (SDPreferences.getBoolean(AlarmFragment.ALARM_VIBRATION, true))
            vibrator.vibrate(vibration, 0);

        started = true;
    }

    public static final String ACTION_STOP = "ACTION_STOP";
    public static final String ACTION_VOLUME_OFF = "ACTION_VOLUME_OFF";
    public static final String ACTION_VOLUME_ON = "ACTION_VOLUME_ON";

    /**
     * Writes the saved level (default: the stream maximum) only when the current alarm volume
     * differs, so repeated timer calls do nothing once it matches; a SecurityException from the
     * system is logged instead of ending the service.
     */
    private void setVolume() {
        int max = manager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        int set = SDPreferences.getInt(AlarmFragment.ALARM_VOLUME, max);
        int cur = manager.getStreamVolume(AudioManager.STREAM_ALARM);
        if (set != cur) {
            try {
                manager.setStreamVolume(AudioManager.STREAM_ALARM, set, max);
            } catch (SecurityException e) {
                MainApplication.exception(e, "");
            }
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (action != null)
                switch (action) {
                    case ACTION_STOP:
                        vibrator.cancel();
                        mediaPlayer.stop();
                        mNotifyMgr.cancel(NOTIFICATION_ID);
                        stopSelf();
                        intent.setAction("START");
                        // tomorrow is true because the alarm minute has only just come, and with
                        // today's date startAlarm could build a time not yet before now and ring
                        // again at once.
                        AlarmBootReceiver.startAlarm(this, true);
                        started = false;
                        break;
                    case ACTION_VOLUME_OFF:
                        vibrator.cancel();
                        // Pausing instead of stopping keeps the player prepared, so
                        // ACTION_VOLUME_ON can resume it with start().
                        if (mediaPlayer.isPlaying()) mediaPlayer.pause();
                        break;
                    case ACTION_VOLUME_ON:
                        // Vibration resumes only if the user left it enabled, the same rule as in
                        // onCreate.
                        if (SDPreferences.getBoolean(AlarmFragment.ALARM_VIBRATION, true))
                            vibrator.vibrate(vibration, 0);
                        if (prepared && !mediaPlayer.isPlaying()) mediaPlayer.start();
                        break;
                }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Start-only service: binding is not supported.
        return null;
    }

}
