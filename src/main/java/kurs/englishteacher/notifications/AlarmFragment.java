/*
 * Lets the user set up the daily alarm and writes each choice straight into SDPreferences, where
 * AlarmBootReceiver and AlarmService read the time, volume and vibration keys. The switch drives
 * two paths: turning it on opens a time picker whose confirmation stores ALARM, schedules through
 * AlarmBootReceiver.startAlarm and shows the settings body, and turning it off cancels the
 * schedule and parks the time in LAST_ALARM. The vibration box, volume bar and question-count
 * dialog each save their own key as soon as they change. Stored minutes are decoded with hour %
 * 24, so the midnight value reads as 00:00.
 */
package kurs.englishteacher.notifications;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Calendar;

import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.StringParser;
import kurs.englishteacher.activities.ApiClientActivity;
import kurs.englishteacher.interfaces.OnProgressChangeListener;
import kurs.englishteacher.teacher.RandomIdFinder;

/**
 * Alarm settings screen. ALARM stores the time as minutes after midnight, with 0 meaning off, so
 * midnight itself is stored as 24 * 60.
 * LAST_ALARM keeps the previous time so re-enabling can offer it again.
 */
public class AlarmFragment extends Fragment {

    public static final String ALARM = "ALARM";
    public static final String LAST_ALARM = "LAST_ALARM";
    /**
     * Set to 1 each time an alarm time is confirmed in showPickerDialog.
     */
    public static final String ALARM_ACHIEVEMENT = "ALARM_ACHIEVEMENT";
    public static final String ALARM_VIBRATION = "ALARM_VIBRATION";
    /**
     * Fallback question count used while ALARM_QUESTIONS is unset, both for the label and as the
     * picker's starting value.
     */
    public static final int DEFAULT_ANSWERS = 5;
    public static final String ALARM_QUESTIONS = "ALARM_QUESTIONS";
    /**
     * Alarm stream volume, from 0 to the stream's maximum; an unset value falls back to that
     * maximum.
     */
    public static final String ALARM_VOLUME = "ALARM_VOLUME";

    /**
     * Root view kept so the listeners and the time-picker callback can reach child views after
     * onCreateView returns.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.alarm, container, false);
        SwitchCompat alarmSwitch = view.findViewById(R.id.alarm_switch);
        boolean checked = SDPreferences.getInt(ALARM) != 0;
        // The checked state is restored before the listener is attached below, so rebuilding the
        // screen neither opens the picker nor cancels the alarm.
        alarmSwitch.setChecked(checked);
        if (SDPreferences.getInt(ALARM) != 0)
            view.findViewById(R.id.alarm_body).setVisibility(View.VISIBLE);
        ((SwitchCompat) view.findViewById(R.id.alarm_switch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // включение — выбор времени, выключение — отмена будильника
                if (b) {
                    Calendar cur_cal = Calendar.getInstance();
                    int last_alarm = SDPreferences.getInt(LAST_ALARM);
                    if (last_alarm == 0) {
                        // будильник ещё не создавался — предлагаем время через 5 минут от текущего
                        cur_cal.add(Calendar.MINUTE, 5);
                        showPickerDialog(cur_cal.get(Calendar.HOUR_OF_DAY), cur_cal.get(Calendar.MINUTE));
                    } else {
                        // если ранее уже был создан будильник, то отображаем его
                        int hour = last_alarm / 60;
                        // For LAST_ALARM 450 the picker opens at 7:30 (450 / 60 = 7, 450 - 420 =
                        // 30); a saved midnight of 1440 opens at 0:00.
                        showPickerDialog(hour % 24, last_alarm - hour * 60);
                    }
                } else {
                    view.findViewById(R.id.alarm_body).setVisibility(View.GONE);
                    AlarmBootReceiver.cancelAlarm(getContext());
                    // LAST_ALARM has to be copied before ALARM is zeroed, or the time offered at
                    // the next switch-on would be lost.
                    SDPreferences.put(LAST_ALARM, SDPreferences.getInt(ALARM));
                    SDPreferences.put(ALARM, 0);
                }
            }
        });
        // Final so the volume listener below can tick it.
        final CheckBox alarm_vibration = view.findViewById(R.id.alarm_vibration);
        alarm_vibration.setChecked(SDPreferences.getBoolean(ALARM_VIBRATION, true));
        alarm_vibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SDPreferences.put(ALARM_VIBRATION, b);
            }
        });
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        SeekBar alarm_volume = view.findViewById(R.id.alarm_volume);
        alarm_volume.setMax(maxVolume);
        // Progress counts the alarm stream's own volume steps, which is why the bar's maximum
        // comes from AudioManager instead of a fixed number.
        alarm_volume.setProgress(SDPreferences.getInt(ALARM_VOLUME, maxVolume));
        alarm_volume.setOnSeekBarChangeListener(new OnProgressChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                SDPreferences.put(ALARM_VOLUME, i);
                // Dragging the volume to 0 turns vibration on, so a silenced alarm still vibrates.
                if (i == 0)
                    alarm_vibration.setChecked(true);
            }
        });
        ((TextView) view.findViewById(R.id.alarm_questions)).setText("" + SDPreferences.getInt(ALARM_QUESTIONS, DEFAULT_ANSWERS));
        ((TextView) view.findViewById(R.id.alarm_time)).setText(StringParser.getTime(SDPreferences.getInt(ALARM) % (24 * 60)));
        view.findViewById(R.id.alarm_time_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reopens the picker at the stored time, decoded the same way, so 1440 shows as
                // 0:00.
                int time = SDPreferences.getInt(ALARM);
                int hours = time / 60;
                showPickerDialog(hours % 24, time - hours * 60);
            }
        });
        view.findViewById(R.id.alarm_questions_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The question count is limited to 1 to 25.
                final MaterialNumberPicker npv = new MaterialNumberPicker.Builder(getActivity())
                        .minValue(1)
                        .maxValue(25)
                        .textSize(20)
                        .defaultValue(SDPreferences.getInt(ALARM_QUESTIONS, DEFAULT_ANSWERS))
                        .backgroundColor(Color.WHITE)
                        .textColor(Color.BLACK)
                        .separatorColor(Color.TRANSPARENT)
                        .enableFocusability(false)
                        .wrapSelectorWheel(true)
                        .build();
                // cancelable(false) blocks back and outside taps, so the dialog is meant to close
                // through OK, which saves the picker value and refreshes the label.
                new MaterialDialog.Builder(getActivity())
                        .customView(npv, true)
                        .title(R.string.questions_count)
                        .positiveText(R.string.ok)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // The enclosing click handler's parameter named view shadows the
                                // field, hence AlarmFragment.this.view for the label below.
                                SDPreferences.put(ALARM_QUESTIONS, npv.getValue());
                                ((TextView) AlarmFragment.this.view.findViewById(R.id.alarm_questions)).setText("" + npv.getValue());
                            }
                        })
                        .cancelable(false)
                        .show();
            }
        });
        return view;
    }

    /**
     * Shows a 24-hour TimePickerDialog at the given hour and minute. A chosen time is stored and
     * scheduled only when RandomIdFinder.INSTANCE.isSizeEnough() returns true; otherwise the
     * feel_dictionary toast appears and no preference changes.
     */
    private void showPickerDialog(int hour, int minute) {
        TimePickerDialog tpd = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
                if (RandomIdFinder.INSTANCE.isSizeEnough()) {
                    view.findViewById(R.id.alarm_body).setVisibility(View.VISIBLE);
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, hours);
                    calendar.set(Calendar.MINUTE, minutes);
                    if (calendar.before(Calendar.getInstance()))
                        calendar.add(Calendar.DAY_OF_YEAR, 1);
                    int mins = minutes + hours * 60;
                    // A picked 00:00 gives mins 0, which would read as off, so it is stored as
                    // 1440; 7:30 gives 450 and is stored as is.
                    SDPreferences.put(ALARM, mins == 0 ? 24 * 60 : mins);
                    // Must come after the put above, because startAlarm reads ALARM back from
                    // preferences and takes no time argument.
                    AlarmBootReceiver.startAlarm(getActivity(), false);
                    SDPreferences.put(ALARM_ACHIEVEMENT, 1);
                    ApiClientActivity.unlockAchievement(R.string.achievement_alarm);
                    ((TextView) view.findViewById(R.id.alarm_time)).setText(StringParser.getTime(mins));
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.feel_dictionary), Toast.LENGTH_SHORT).show();
                }
            }
        }, hour, minute, true);
        if (SDPreferences.getInt(ALARM) == 0) { // значит юзер включил впервые
            // Cancelling the very first pick unchecks the switch, which runs its off branch;
            // cancelling while an alarm exists leaves that alarm as it was.
            tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    ((SwitchCompat) view.findViewById(R.id.alarm_switch)).setChecked(false);
                }
            });
        }
        tpd.show();
    }

}
