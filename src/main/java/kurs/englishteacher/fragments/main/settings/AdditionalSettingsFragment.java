/*
 * Builds the secondary settings screen: three switch rows backed by preference keys, a
 * transcription-mode radio group hosted as a child fragment, and a button that wipes learning
 * progress once the user confirms a warning dialog. The wipe resets scores, quiz position and
 * saved fill-word states in preferences, clears the sample flags, then clears the database through
 * DBHelper and shows a short confirmation toast.
 */
package kurs.englishteacher.fragments.main.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import kurs.englishteacher.Const;
import kurs.englishteacher.ConstArrays;
import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.dialogs.DialogBuilder;

public class AdditionalSettingsFragment extends SettingsFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.additional_settings, null);
		// initCheckBox is inherited from SettingsFragment; it puts into the given container a
		// switch row that reads and writes the given preference key.
		initCheckBox(R.string.google_client, R.string.auto_connect_google_client, "SETTINGS_API_CLIENT", R.id.settings_auto_connect_layout);
		view.findViewById(R.id.additional_settings_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing runs only from the dialog's positive button, so dismissing the dialog
				// leaves all data untouched.
				DialogBuilder.getWarningDialog(getContext(), R.string.clear_dictionary, R.string.attention)
					     .positiveText(R.string.ok)
					     .onPositive(new MaterialDialog.SingleButtonCallback() {
					          @Override
					          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
					      		clearDictionary();
					          }
					     })
					     .show();

			}
		});
		initCheckBox(R.string.auto_correct, R.string.request_auto_correct, "SETTINGS_KEYBOARD_CHECKBOX", R.id.settings_auto_correct_layout);
		initCheckBox(R.string.quick_mode, R.string.quick_mode_description, "TESTS_QUICK_MODE", R.id.settings_animation_layout);
		getChildFragmentManager().beginTransaction().add(R.id.settings_transcriptions_layout, new SettingsTranscriptionsFragment()).commit();
		return view;
	}

	private void clearDictionary() {
		// Every reset made through this editor is written together by the single apply() call
		// below; the sample flags after it go through SDPreferences.put instead.
		SharedPreferences.Editor editor = SDPreferences.getPreferences().edit();
		editor.putInt("BEST_IN_A_ROW", 0);
		editor.putInt("Q_CURRENT_WORD_ID", 0);
		editor.putString("FILL_WORDS_STATE5", "");
		editor.putString("FILL_WORDS_STATE6", "");
		editor.putString("FILL_WORDS_STATE7", "");
		editor.putString("FILL_WORDS_CONFIG5", "");
		editor.putString("FILL_WORDS_CONFIG6", "");
		editor.putString("FILL_WORDS_CONFIG7", "");
		for (String key: ConstArrays.SCORE_KEYS) {
			editor.putInt(key, 0);
		}
		editor.apply();
		// The bound is inclusive, so keys SAMPLE+0 through SAMPLE+30, 31 flags in all, are set to
		// false.
		for (int i = 0; i <= 30; i++) {
			SDPreferences.put(Const.SAMPLE + i, false);
		}
		DBHelper.getHelper().clear();
		Toast.makeText(getActivity(), getString(R.string.cleared), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected String getName() {
		return "AdditionalSettingsFragment";
	}

}
