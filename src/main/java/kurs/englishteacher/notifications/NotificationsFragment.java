/*
 * Shows and edits the reminder settings: a switch that reveals the options, two radio choices (a
 * daily clock time or a repeating interval), and a time label that reopens the picker. The chosen
 * value is stored in SDPreferences as SETTINGS_NOTIFICATION_TIME_IN_MINUTES, along with the
 * NOTIFICATIONS_BY_TIME and NOTIFICATIONS_BY_INTERVAL flags, and NotificationsReceiver reads these
 * when scheduling. Every radio or switch change first cancels the current alarm through the
 * fragment's single receiver object. A new alarm is set only after the picker dialog is confirmed
 * with a nonzero time and enough stored words. Turning the switch off, or pressing the dialog's
 * clear button, resets the minutes to zero and both flags to false.
 */
package kurs.englishteacher.notifications;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.Session;
import kurs.englishteacher.StringParser;
import kurs.englishteacher.activities.ApiClientActivity;
import kurs.englishteacher.db.DBHelper;

public class NotificationsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Preference keys shared with NotificationsReceiver and the scheduling service; checking one
     * radio clears the other mode's flag, and the dialog sets the chosen flag only on success.
     */
    public static final String NOTIFICATIONS_BY_TIME     = "NOTIFICATIONS_BY_TIME";
    public static final String NOTIFICATIONS_BY_INTERVAL = "NOTIFICATIONS_BY_INTERVAL";
    /**
     * NOTIFICATION_ACHIEVEMENT is set to 1 once a reminder is scheduled and to 2 by the service
     * once one has been shown.
     */
    public static final String NOTIFICATION_ACHIEVEMENT  = "NOTIFICATION_ACHIEVEMENT";
    public static final String NOTIFICATION_FIRST        = "NOTIFICATION_FIRST";

    private View view;
    private SwitchCompat switchCompat;
    private TextView timeTextView;

    /**
     * One receiver object serves the whole fragment; cancelNotification can only cancel an alarm
     * that createNotification set on this same object, because it keeps the AlarmManager and
     * PendingIntent in fields.
     */
    private final NotificationsReceiver alarm = new NotificationsReceiver();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.notifications, null);
        int minutes = SDPreferences.getInt("SETTINGS_NOTIFICATION_TIME_IN_MINUTES");
        switchCompat = view.findViewById(R.id.notifications_switch);
        // A stored value of zero means reminders are off, so the switch state and the options
        // layout's visibility both follow it.
        switchCompat.setChecked(minutes != 0);
        view.findViewById(R.id.notifications_layout).setVisibility(minutes != 0 ? View.VISIBLE : View.GONE);
        timeTextView = view.findViewById(R.id.notifications_time);
        refreshTimeTextView(minutes);
        timeTextView.setOnClickListener(this);
        view.findViewById(R.id.notifications_image).setOnClickListener(this);

        ((TextView) view.findViewById(R.id.notifications_left_text)).setTextColor(
                SDPreferences.getBoolean(NOTIFICATIONS_BY_TIME, false) ? Color.BLACK : getResources().getColor(R.color.dark_grey)
        );
        ((TextView) view.findViewById(R.id.notifications_right_text)).setTextColor(
                SDPreferences.getBoolean(NOTIFICATIONS_BY_INTERVAL, false) ? Color.BLACK : getResources().getColor(R.color.dark_grey)
        );

        RadioButton rightButton = view.findViewById(R.id.notifications_right_radio);
        RadioButton leftButton = view.findViewById(R.id.notifications_left_radio);

        leftButton.setChecked(SDPreferences.getBoolean(NOTIFICATIONS_BY_TIME, false));
        rightButton.setChecked(SDPreferences.getBoolean(NOTIFICATIONS_BY_INTERVAL, false));

        // Listeners are attached only after the initial setChecked calls, so restoring the saved
        // state neither cancels the alarm nor opens the picker dialog.
        switchCompat.setOnCheckedChangeListener(this);
        rightButton.setOnCheckedChangeListener(this);
        leftButton.setOnCheckedChangeListener(this);

        return view;
    }

    /**
     * Formats the minutes through StringParser and greys the label when the value is zero; any
     * other value shows in the theme colour.
     */
    private void refreshTimeTextView(int minutes) {
        timeTextView.setText(StringParser.getTime(minutes));
        int colorId;
        if (minutes == 0) {
            colorId = R.color.dark_grey;
        } else {
            colorId = R.color.theme_color;
        }

        timeTextView.setTextColor(getResources().getColor(colorId));
    }

    /**
     * Opens a non-cancelable hours and minutes dialog seeded from the saved value; radioButton and
     * view are the choice and label to reset on failure, and key is the mode flag to set on
     * success.
     */
    private void processTimePick(final CompoundButton radioButton, final View view, final String key) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View contentView = inflater.inflate(R.layout.time_picker, new FrameLayout(getActivity()));
        final NumberPicker hoursPicker = contentView.findViewById(R.id.time_picker_hours);
        final NumberPicker minutesPicker = contentView.findViewById(R.id.time_picker_minutes);

        final int totalMinutes = SDPreferences.getInt("SETTINGS_NOTIFICATION_TIME_IN_MINUTES");
        // Splits the stored total back into the two pickers, e.g. 135 becomes 2 hours and 15
        // minutes.
        int hours = totalMinutes / 60;
        int minutes = totalMinutes - (hours * 60);

        // Maximums are set before setValue so the saved values are not held to the picker's
        // default range.
        hoursPicker.setMaxValue(23);
        minutesPicker.setMaxValue(59);

        minutesPicker.setValue(minutes);
        hoursPicker.setValue(hours);

        new MaterialDialog.Builder(getActivity())
                .customView(contentView, false)
                .title(R.string.time_between_notifications)
                .positiveText(R.string.ok)
                .negativeText(R.string.clear)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        alarm.cancelNotification(getActivity());
                        int pickedHours = hoursPicker.getValue();
                        int pickedMinutes = minutesPicker.getValue();
                        // For example, 2 hours and 15 minutes gives 135. The total is saved before
                        // the checks below, so it stays stored even when they fail.
                        int totalMinutes = pickedHours * 60 + pickedMinutes;

                        SDPreferences.put("SETTINGS_NOTIFICATION_TIME_IN_MINUTES", totalMinutes);
                        DBHelper helper = DBHelper.getHelper();

                        // Reminders need at least Session.maxTestSize English words in the
                        // database and a nonzero time; otherwise the choice is undone and both
                        // mode flags are cleared.
                        boolean enoughWords = helper.size("enword") >= Session.maxTestSize;
                        boolean notAllZero = totalMinutes != 0;

                        if (!enoughWords || !notAllZero) {
                            radioButton.setChecked(false);
                            ((TextView) view).setTextColor(
                                    ContextCompat.getColor(getActivity(), R.color.dark_grey)
                            );

                            SDPreferences.put(NOTIFICATIONS_BY_TIME, false);
                            SDPreferences.put(NOTIFICATIONS_BY_INTERVAL, false);
                            refreshTimeTextView(0);
                            return;
                        }

                        // Preferences are written before createNotification because it reads the
                        // minutes and the mode flag to decide how to schedule.
                        SDPreferences.put(key, true);
                        SDPreferences.put(NOTIFICATION_ACHIEVEMENT, 1);
                        ApiClientActivity.unlockAchievement(R.string.achievement_notification);
                        alarm.createNotification(getActivity());
                        refreshTimeTextView(totalMinutes);
                        timeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.theme_color));
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Unchecking the switch re-enters onCheckedChanged, which zeroes the minutes and
                // clears both radios and both flags.
                switchCompat.setChecked(false);
            }
        }).cancelable(false).show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any change drops the scheduled alarm and greys both labels first; the branches below
        // recolour the labels and reschedule as needed.
        alarm.cancelNotification(getActivity());

        ((TextView) view.findViewById(R.id.notifications_left_text)).setTextColor(
                ContextCompat.getColor(getActivity(), R.color.dark_grey)
        );
        ((TextView) view.findViewById(R.id.notifications_right_text)).setTextColor(
                ContextCompat.getColor(getActivity(), R.color.dark_grey)
        );

        int id = buttonView.getId();
        if (id == R.id.notifications_left_radio) {
            // Unchecking the other radio re-enters this method with isChecked false, which only
            // greys the labels again, so the chosen label is made black after that call.
            if (isChecked) {
                ((RadioButton) view.findViewById(R.id.notifications_right_radio)).setChecked(false);
                ((TextView) view.findViewById(R.id.notifications_left_text)).setTextColor(Color.BLACK);
                // The other mode's flag is cleared now; this mode's flag is set only if the dialog
                // succeeds.
                SDPreferences.put(NOTIFICATIONS_BY_INTERVAL, false);
                processTimePick(buttonView, view.findViewById(R.id.notifications_left_text), NOTIFICATIONS_BY_TIME);
            }
        } else if (id == R.id.notifications_right_radio) {
            if (isChecked) {
                ((RadioButton) view.findViewById(R.id.notifications_left_radio)).setChecked(false);
                ((TextView) view.findViewById(R.id.notifications_right_text)).setTextColor(Color.BLACK);
                SDPreferences.put(NOTIFICATIONS_BY_TIME, false);
                processTimePick(buttonView, view.findViewById(R.id.notifications_right_text), NOTIFICATIONS_BY_INTERVAL);
            }
        } else if (id == R.id.notifications_switch) {
            view.findViewById(R.id.notifications_layout).setVisibility(isChecked ? View.VISIBLE : View.GONE);

            // Unchecking the radios here also re-enters this method, each time cancelling the
            // alarm again without opening a dialog.
            if (!isChecked) {
                alarm.cancelNotification(getActivity());
                SDPreferences.put("SETTINGS_NOTIFICATION_TIME_IN_MINUTES", 0);
                ((RadioButton) view.findViewById(R.id.notifications_right_radio)).setChecked(false);
                ((RadioButton) view.findViewById(R.id.notifications_left_radio)).setChecked(false);
                refreshTimeTextView(0);
                SDPreferences.put(NOTIFICATIONS_BY_INTERVAL, false);
                SDPreferences.put(NOTIFICATIONS_BY_TIME, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.notifications_image || id == R.id.notifications_time) {
            // The picker reopens only when the label does not read the literal "00 : 00" and one
            // mode flag is set, re-running processTimePick for that mode's radio.
            if (!timeTextView.getText().equals("00 : 00")) {
                if (SDPreferences.getBoolean(NOTIFICATIONS_BY_TIME, false)) {
                    processTimePick((RadioButton) view.findViewById(R.id.notifications_left_radio),
                            view.findViewById(R.id.notifications_right_text), NOTIFICATIONS_BY_TIME
                    );
                } else if (SDPreferences.getBoolean(NOTIFICATIONS_BY_INTERVAL, false)) {
                    processTimePick((RadioButton) view.findViewById(R.id.notifications_right_radio),
                            view.findViewById(R.id.notifications_left_text), NOTIFICATIONS_BY_INTERVAL
                    );
                }
            }
        }
    }
}
