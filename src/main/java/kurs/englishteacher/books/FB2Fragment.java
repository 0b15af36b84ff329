/*
 * Fills the reader list with an FB2Adapter built from the text kept statically in
 * ChaptersFragment, the inherited view and book, and the subtitle read from the activity's intent,
 * then marks the progress bar.
 */
package kurs.englishteacher.books;

import android.widget.ListView;
import android.widget.ProgressBar;

import kurs.englishteacher.R;
import kurs.englishteacher.adapters.FB2Adapter;

public class FB2Fragment extends ReaderFragment {

    @Override
    protected void init(Book.Chapter chapter, ListView listView) {
        FB2Adapter adapter = new FB2Adapter(ChaptersFragment.textForActivitySending, getActivity(), view,
                book, getActivity().getIntent().getStringExtra(ChaptersFragment.CHAPTER_SUBTITLE), this);
        listView.setAdapter(adapter);
        ProgressBar progressBar = view.findViewById(R.id.reader_progress);
        progressBar.setProgress(1);
    }

    @Override
    protected String getName() {
        return FB2Fragment.class.getSimpleName();
    }
}
