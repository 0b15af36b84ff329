/*
 * Shows one chapter as a list of paragraphs, taking the chapter object, book name and chapter key
 * from the launching intent. The saved scroll position is read from the shared PAGES_PREFERENCES
 * store under book name plus chapter key. It is applied once immediately and again after 100 ms.
 * The adapter receives this fragment together with the app component's text-to-speech service. A
 * hint dialog appears at the start of the first chapter until the user turns it off, and the
 * menu's question item reopens it.
 */
package kurs.englishteacher.books;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welretro.smartbook.shared.TTS;

import kurs.englishteacher.ExtensionsKt;
import kurs.englishteacher.MainApplication;
import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.Util;
import kurs.englishteacher.adapters.ReaderAdapter;
import kurs.englishteacher.fragments.BaseFragment;

public class ReaderFragment extends BaseFragment {
    public static final String CHAPTER = "CHAPTER";
    public static final String TITLE_NUMBER = "number";
    View view;
    /**
     * Book name from the intent; getName also returns it.
     */
    String book;
    private ListView listView;
    private static final String READER_HINT = "READER_HINT";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        book = getActivity().getIntent().getStringExtra(ChaptersFragment.BOOK_EXTRA);
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.reader, container, false);
        String subtitle = getActivity().getIntent().getStringExtra(ChaptersFragment.CHAPTER_SUBTITLE);
        Book.Chapter chapter = (Book.Chapter) getActivity().getIntent().getSerializableExtra(CHAPTER);
        // The key is a plain concatenation of book name and chapter key, so "Book" + "Chapter 1"
        // gives "BookChapter 1"; the position defaults to 0 when nothing is saved.
        int position = prefs.getInt(book + subtitle, 0);
        listView = view.findViewById(R.id.reader_list);
        // This first call runs before init sets the adapter, so the delayed repeat below applies
        // the position once the list has its rows.
        listView.setSelection(position);
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position);
            }
        }, 100);
        if (getActionBar() != null) {
            getActionBar().setTitle(book);
            getActionBar().setSubtitle(subtitle);
        }
        init(chapter, listView);
        // Offers the hint only for the first chapter opened at its start, and only while
        // READER_HINT is still true.
        if (getActivity().getIntent().getIntExtra(TITLE_NUMBER, 0) == 0) {
            if (position == 0 && SDPreferences.getBoolean(READER_HINT, true))
                showDialog();
        }
        return view;
    }

    /**
     * Builds the adapter from the chapter, root view, book name, chapter key and the shared
     * text-to-speech instance, then sets the progress bar to 1.
     */
    void init(Book.Chapter chapter, ListView listView) {
        TTS tts = ExtensionsKt.component(requireContext()).tts();
        listView.setAdapter(new ReaderAdapter(
                chapter,
                getActivity(),
                view,
                book,
                this,
                getActivity().getIntent().getStringExtra(ChaptersFragment.CHAPTER_SUBTITLE),
                tts
        ));
        ((ProgressBar) view.findViewById(R.id.reader_progress)).setProgress(1);
    }

    /**
     * After 100 ms, and only in portrait, moves the given row to the top when it is the last
     * visible row; for example, if rows 3 to 9 are visible, scrollView(9) selects row 9.
     */
    public void scrollView(int position) {
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getOrientation() == Configuration.ORIENTATION_PORTRAIT)
                    if (position == listView.getLastVisiblePosition())
                        listView.setSelection(position);
            }
        }, 100);
    }

    @Override
    protected String getName() {
        return book;
    }

    @Override
    public boolean onItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_question) {
            showDialog();
            return true;
        }
        return super.onItemSelected(item);
    }

    private void showDialog() {
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.drawable.ic_reader);
        int px = Util.dpToPx(5);
        imageView.setPadding(px, px, px, px);
        new MaterialDialog.Builder(getActivity())
                .customView(imageView, false)
                .positiveText(R.string.ok)
                .negativeText(R.string.not_show_again)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Only the negative button stores false; OK just closes the dialog, so the
                        // hint can appear again.
                        SDPreferences.put(READER_HINT, false);
                    }
                })
                .show();
    }

    /**
     * Created when the class loads, so MainApplication's context must already be available;
     * ChaptersFragment reads its chapter marks from this same store.
     */
    public static final SharedPreferences prefs = MainApplication.getContext().getSharedPreferences("PAGES_PREFERENCES", Context.MODE_PRIVATE);

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the question item that onItemSelected handles by reopening the hint.
        inflater.inflate(R.menu.menu_question, menu);
    }
}
