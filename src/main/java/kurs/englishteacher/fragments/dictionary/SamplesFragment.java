/*
 * Builds the samples screen in code instead of from a list adapter. Thirty items are inflated in
 * order, with a heading inserted before each group of ten. The state of each mark lives in two
 * places: the SAMPLE preference, read once when the view is built, and the mark view's tag, which
 * the click handler checks. Buttons are numbered from 1 while the loop index starts at 0. Sample
 * ids, preference keys and putMark all use the 1-based number. SamplesLoader gets the whole button
 * list plus this fragment, so it can reach every mark and store the result.
 */
package kurs.englishteacher.fragments.dictionary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kurs.englishteacher.Const;
import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.SamplesLoader;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.dialogs.DialogBuilder;
import kurs.englishteacher.dialogs.SampleInfoDialog;
import kurs.englishteacher.fragments.BaseFragment;

/**
 * Sample word sets of the full database: ten per difficulty, one numbered button each. A tap adds
 * the sample's words to the dictionary (SamplesLoader) and marks it; a tap on a marked sample
 * offers to remove its words again. "Info" lists the sample's words.
 */
public class SamplesFragment extends BaseFragment {

    private final List<Button> buttons = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getActionBar() != null) getActionBar().setDisplayHomeAsUpEnabled(true);
        View view = inflater.inflate(R.layout.samples, container, false);
        LinearLayout layout = view.findViewById(R.id.samples_layout);
        String[] levels = getResources().getStringArray(R.array.sample_levels);
        // onCreateView can run again on the same fragment object, for example after returning from
        // the back stack, so buttons from the old view are dropped first.
        buttons.clear();
        // Headings come at i = 0, 10 and 20 and read levels[0], levels[1] and levels[2], so
        // sample_levels needs at least three entries.
        for (int i = 0; i < 30; i++) {
            if (i % 10 == 0) {
                TextView level = new TextView(getActivity());
                level.setText(levels[i / 10]);
                layout.addView(level);
            }
            final int index = i;
            View item = inflater.inflate(R.layout.samples_item, layout, false);
            final Button button = item.findViewById(R.id.samples_button);
            final ImageView mark = item.findViewById(R.id.samples_mark);
            // Display number is i + 1: the first button is index 0 and sample "1".
            button.setText("" + (i + 1));
            // Each button carries its mark view under the tip key, so code that only has the
            // buttons list can update the right mark.
            button.setTag(R.string.tip, mark);
            // For example, i = 4 reads the preference SAMPLE + "5".
            if (SDPreferences.getBoolean(Const.SAMPLE + (i + 1), false)) {
                mark.setBackgroundResource(R.drawable.is_positive_mark);
                mark.setTag(R.drawable.is_positive_mark);
            }
            button.setOnClickListener(v -> {
                // The tag holds the boxed drawable id only while the mark is shown; a null tag
                // fails equals, and the tap loads the sample.
                if (Integer.valueOf(R.drawable.is_positive_mark).equals(mark.getTag())) {
                    DialogBuilder.getWarningDialog(getActivity(), R.string.delete_sample, R.string.attention)
                            .positiveText(R.string.ok).onPositive((dialog, which) -> {
                                // Deletes by the same 1-based string id that the info dialog uses.
                                DBHelper.getHelper().deleteSample("" + (index + 1));
                                mark.setBackground(null);
                                mark.setTag(null);
                            }).show();
                } else {
                    // The third argument is the level, 0 to 2: index 14 gives level 1.
                    new SamplesLoader(buttons, index, this).execute(null, null, index / 10);
                }
            });
            item.findViewById(R.id.samples_info).setOnClickListener(
                    v -> SampleInfoDialog.show(getActivity(), "" + (index + 1)));
            buttons.add(button);
            layout.addView(item);
        }
        return view;
    }

    /**
     * Sample n is now in the dictionary.
     */
    public void putMark(int n) {
        putMark(true, n);
    }

    /**
     * Stores whether sample n is in the dictionary (pref SAMPLE_n); safe off the UI thread.
     */
    public void putMark(boolean added, int n) {
        // n is the 1-based sample number, matching the key read in onCreateView.
        SDPreferences.put(Const.SAMPLE + n, added);
    }
}
