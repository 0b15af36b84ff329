/*
 * Radio group for a three-way transcription setting, stored as an int under
 * SETTINGS_TRANSCRIPTION. The buttons are checked from the stored value, which defaults to 2, the
 * "both" button. Each change stores the position of the checked button's id in ids.
 */
package kurs.englishteacher.fragments.main.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;

public class SettingsTranscriptionsFragment extends Fragment {

    /**
     * The order matters: each id's position here is the value that gets stored, and it matches the
     * checks against 0, 1 and 2 below.
     */
    private final List<Integer> ids = new ArrayList<>(Arrays.asList(
            R.id.setting_transcriptions_english, R.id.setting_transcriptions_russian, R.id.setting_transcriptions_both
    ));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_transcriptions, container);
        int transcription = SDPreferences.getInt("SETTINGS_TRANSCRIPTION", 2);
        ((RadioButton)view.findViewById(R.id.setting_transcriptions_english)).setChecked(transcription == 0);
        ((RadioButton)view.findViewById(R.id.setting_transcriptions_russian)).setChecked(transcription == 1);
        ((RadioButton)view.findViewById(R.id.setting_transcriptions_both)).setChecked(transcription == 2);
        ((RadioGroup)view.findViewById(R.id.setting_transcriptions_radio_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id that is not in the list makes indexOf return -1, and that value is then
                // stored.
                SDPreferences.put("SETTINGS_TRANSCRIPTION", ids.indexOf(checkedId));
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
