/*
 * Teacher menu screen: it builds its content in code as a GridView of exercise names from
 * R.array.teacher_names, with the column count read from an integer resource. It adds an options
 * menu with up navigation whose add-words item opens BlankActivity hosting SamplesFragment; every
 * other item goes to the base class.
 */
package kurs.englishteacher.fragments.main.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.app.ActionBar;

import kurs.englishteacher.R;
import kurs.englishteacher.Util;
import kurs.englishteacher.activities.BlankActivity;
import kurs.englishteacher.adapters.TeacherAdapter;
import kurs.englishteacher.fragments.BaseFragment;
import kurs.englishteacher.fragments.dictionary.SamplesFragment;

public class TeacherFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view returned by super is discarded; the grid built below becomes the fragment's
        // view.
        super.onCreateView(inflater, container, savedInstanceState);
        //noinspection ConstantConditions
        getActionBar().setTitle("");
        GridView gridView = new GridView(getContext());
        gridView.setNumColumns(getResources().getInteger(R.integer.column_item_count));
        int padding = Util.dpToPx(10);
        // 10dp padding on the left, top and right; the bottom stays 0.
        gridView.setPadding(padding, padding, padding, 0);
        TeacherAdapter menuAdapter = new TeacherAdapter(getActivity(), getResources()
                .getStringArray(R.array.teacher_names));
        gridView.setAdapter(menuAdapter);
        return gridView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_base_teacher, menu);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add_words) {
            Intent i = new Intent(getActivity(), BlankActivity.class);
            // The extra, keyed by BlankActivity's simple class name, carries SamplesFragment's
            // fully qualified class name.
            i.putExtra(BlankActivity.class.getSimpleName(), SamplesFragment.class.getName());
            startActivity(i);
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Only the add-words branch reaches here, so it alone is reported as consumed.
        return true;
    }
}
