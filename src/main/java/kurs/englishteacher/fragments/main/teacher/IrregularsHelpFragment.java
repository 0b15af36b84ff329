/*
 * Shows a list of irregular verbs filtered by a search box. The list starts with an adapter built
 * with an empty filter. After every edit, a new IrregularsAdapter is built from the trimmed text,
 * the activity, the list and the injected TTS, and it replaces the old adapter. Each adapter takes
 * its filter only once, when it is created, so changing the filter always means setting a new
 * adapter.
 */
package kurs.englishteacher.fragments.main.teacher;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welretro.smartbook.shared.TTS;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import kurs.englishteacher.R;
import kurs.englishteacher.adapters.IrregularsAdapter;
import kurs.englishteacher.fragments.BaseFragment;
import kurs.englishteacher.interfaces.TextChangeListener;

/**
 * Irregular verb reference: the verbs whose infinitive starts with the typed text. Tapping a verb
 * speaks its three forms.
 */
@AndroidEntryPoint(BaseFragment.class)
public class IrregularsHelpFragment extends Hilt_IrregularsHelpFragment {

    /**
     * Hilt injects this when the fragment attaches, before onCreateView, so the first adapter
     * already gets a usable speaker.
     */
    @Inject
    TTS tts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.irregulars_help, container, false);
        final RecyclerView list = view.findViewById(R.id.irregulars_help_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new IrregularsAdapter("", getActivity(), list, tts));
        ((EditText) view.findViewById(R.id.irregulars_help_search)).addTextChangedListener(new TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes "go " and " go" search the same as "go".
                list.setAdapter(new IrregularsAdapter(s.toString().trim(), getActivity(), list, tts));
            }
        });
        return view;
    }
}
