/*
 * A reusable settings row that mirrors one boolean preference with a switch, a title and an
 * annotation, all configured through arguments. A click on the row toggles the switch, and each
 * toggle stores the new value under the key. When the key is SETTINGS_IRREGULARS_QUESTIONS, the
 * hosting activity's result is also set to TestIrregularsFragment.RESULT_SWITCH so that its caller
 * can react.
 */
package kurs.englishteacher.fragments.main.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.fragments.main.teacher.TestIrregularsFragment;

public class SettingsCheckBoxFragment extends Fragment {

	/**
	 * NAME_ARG and ANNOTATION_ARG hold string resource ids and KEY_ARG holds the preference key;
	 * SettingsFragment.initCheckBox and TeacherSettingsActivity fill them.
	 */
	public static final String NAME_ARG = "NAME_ARG";
	public static final String ANNOTATION_ARG = "ANNOTATION_ARG";
	public static final String KEY_ARG = "KEY_ARG";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.settings_check_box, container);
		final SwitchCompat switchCompat = view.findViewById(R.id.settings_check_box_checkbox);
		// A click anywhere on the row flips the switch, which fires the change listener below just
		// as a direct tap on the switch does.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchCompat.setChecked(!switchCompat.isChecked());
			}
		});
		final String key = getArguments().getString(KEY_ARG);
		// Without a key the labels are not set and toggles are not stored.
		if (key != null) {
			DBHelper.getHelper().getForeignDao().getFavoritesCount();
			((TextView)view.findViewById(R.id.settings_check_box_label)).setText(getString(getArguments().getInt(NAME_ARG)));
			((TextView)view.findViewById(R.id.settings_check_box_annotation_label)).setText(getString(getArguments().getInt(ANNOTATION_ARG)));
			// The stored value is applied before the listener is attached, so restoring it neither
			// writes it back nor sets an activity result.
			switchCompat.setChecked(SDPreferences.getBoolean(key, false));
			switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					SDPreferences.put(key, b);
					switch (key) {
						// Only this key sets activity result RESULT_SWITCH; other keys are just saved.
						case "SETTINGS_IRREGULARS_QUESTIONS": getActivity().setResult(TestIrregularsFragment.RESULT_SWITCH); break;
					}
				}
			});

		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
