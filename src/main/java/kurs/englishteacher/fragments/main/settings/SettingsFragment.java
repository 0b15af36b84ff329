/*
 * Main settings screen and the base class for AdditionalSettingsFragment. initCheckBox hosts a
 * SettingsCheckBoxFragment in a container, passing title, annotation and preference key as
 * arguments, and subclasses reuse it. The screen wires switch rows, a launcher for pronunciation
 * settings, a debug switch that is shown only when the debug resource flag is true, the filter
 * view, a native-language spinner saved to preferences, and a row that opens
 * AdditionalSettingsFragment through MainActivity. The speaker item in the action bar opens the
 * system installer for text-to-speech data.
 */
package kurs.englishteacher.fragments.main.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.welretro.smartbook.settings.SpeechActivity;

import kurs.englishteacher.Const;
import kurs.englishteacher.Languages;
import kurs.englishteacher.MainApplication;
import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.activities.MainActivity;
import kurs.englishteacher.db.model.Lang;
import kurs.englishteacher.fragments.BaseFragment;
import kurs.englishteacher.fragments.main.settings.filter.FilterView;

public class SettingsFragment extends BaseFragment implements Const {


	/**
	 * name and annotation are string resource ids, key is a preference key and container is a
	 * layout id; because this uses replace, a second call with the same container swaps out the
	 * earlier row.
	 */
	void initCheckBox(int name, int annotation, String key, int container) {
		SettingsCheckBoxFragment fragment = new SettingsCheckBoxFragment();
		Bundle args = new Bundle();
		args.putInt(SettingsCheckBoxFragment.NAME_ARG, name);
		args.putInt(SettingsCheckBoxFragment.ANNOTATION_ARG, annotation);
		args.putString(SettingsCheckBoxFragment.KEY_ARG, key);
		fragment.setArguments(args);
		getChildFragmentManager().beginTransaction().replace(container, fragment).commit();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view returned by the base call is not used; the settings layout inflated below is
		// what this method returns.
		super.onCreateView(inflater, container, savedInstanceState);
		getActionBar().setTitle(R.string.settings);
		View view = inflater.inflate(R.layout.settings, null);
		initCheckBox(R.string.text, R.string.text_int_tests, "SETTINGS_TEXT_CHECKBOX", R.id.settings_text_layout);
		initCheckBox(R.string.auto_remove, R.string.auto_remove_description, "SETTINGS_AUTO_REMOVE", R.id.settings_auto_remove_layout);
		view.findViewById(R.id.settings_pronunciation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requireActivity().startActivity(new Intent(requireActivity(), SpeechActivity.class));
			}
		});
		// The debug container is made visible only here, so when the flag is false it keeps the
		// visibility the layout gives it.
		if (getResources().getBoolean(R.bool.debug)) {
			initCheckBox(R.string.debug, R.string.debug, "SETTINGS_DEBUG", R.id.settings_debug_layout);
			view.findViewById(R.id.settings_debug_layout).setVisibility(View.VISIBLE);
		}
		FilterView.INSTANCE.init(view);
		final Spinner langSpinner = view.findViewById(R.id.settings_to_langs);
		// The spinner starts on the name of the current target language from
		// Lang.Companion.getTo().
		Languages.INSTANCE.initSpinner(langSpinner, Lang.Companion.getTo().name());
		langSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// The selected item is stored as a string, so the cast relies on the adapter set
				// up by initSpinner holding strings.
				SDPreferences.put("NATIVE_LANGUAGE", (String) langSpinner.getItemAtPosition(i));
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		// Navigation goes through MainActivity.renderFragment, so this row expects the screen to
		// be hosted by MainActivity.
		view.findViewById(R.id.settings_other_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((MainActivity)getActivity()).renderFragment(new AdditionalSettingsFragment());
			}
		});
		return view;
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_settings, menu);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		// Any item other than the speaker falls through to the default handling.
		if (item.getItemId() != R.id.action_speaker) {
			return super.onOptionsItemSelected(item);
		} else {
			try {
				Intent intent = new Intent();
				intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				startActivity(intent);
			} catch (ActivityNotFoundException a) {
				MainApplication.exception(a, "");
			}
			return true;
		}
	}

	@Override
	protected String getName() {
		return "SettingsFragment";
	}
}
