/*
 * A reusable settings row that shows a string-array resource in a spinner and stores the chosen
 * position as an int preference. The title, annotation, array id and key all come from arguments.
 * For the fill-words options a position is accepted only if RandomIdFinder reports enough words
 * for size position plus five; otherwise the previous value is restored. A choice under the
 * SETTINGS_SPINNER key also calls QuestionManager's getTestManager with true.
 */
package kurs.englishteacher.fragments.main.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.interfaces.OnItemSelectedListener;
import kurs.englishteacher.teacher.QuestionManager;
import kurs.englishteacher.teacher.RandomIdFinder;

public class SettingsListFragment extends Fragment {

    public static final String NAME_ARG = "NAME_ARG";
    public static final String ANNOTATION_ARG = "ANNOTATION_ARG";
    public static final String ARRAY_ARG = "ARRAY_ARG";
    public static final String KEY_ARG = "KEY_ARG";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.settings_list, container);
        final int arrayID = getArguments().getInt(ARRAY_ARG);
        final String key = getArguments().getString(KEY_ARG);
        final String[] array = getResources().getStringArray(arrayID);
        // Only the first entry of the part-of-speech list is replaced with the localized text for
        // "any"; what each stored position means stays the same.
        if (arrayID == R.array.part_of_speech_options) {
            array[0] = getString(R.string.any);
        }
        ((TextView)view.findViewById(R.id.setting_list_name)).setText(getString(getArguments().getInt(NAME_ARG)));
        ((TextView)view.findViewById(R.id.setting_list_name_annotation)).setText(getString(getArguments().getInt(ANNOTATION_ARG)));
        final Spinner spinner = view.findViewById(R.id.settings_list_spinner);
        spinner.setAdapter(new ArrayAdapter<>(view.getContext(), R.layout.settings_list_item, array));
        spinner.setBackgroundColor(Color.TRANSPARENT);
        // The stored int is a position in the array, and the default of 0 selects the first entry.
        spinner.setSelection(SDPreferences.getInt(key, 0));
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i stands for size i + 5, so position 2 asks whether there are enough
                // words for size 7. When there are not, the stored position is put back in the
                // spinner and saved again below.
                if (arrayID == R.array.fill_words_options && !RandomIdFinder.INSTANCE.isFillWordSizeEnough(i + 5)) {
                    i = SDPreferences.getInt(key);
                    spinner.setSelection(i);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.add_more_words), Toast.LENGTH_SHORT).show();
                }
                SDPreferences.put(key, i);
                if (key.equals("SETTINGS_SPINNER")) {
                    QuestionManager.Companion.getTestManager(true);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row opens the spinner's dropdown.
                spinner.performClick();
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
