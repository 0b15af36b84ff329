/*
 * Lists the chapters of a book loaded from the JSON file whose path arrives in FILE_EXTRA, and
 * opens the tapped chapter in ReaderFragment. initJson fills the data list with one row per
 * chapter before the adapter is built. If loading fails, the host activity finishes with
 * BooksFragment.REQUEST_CODE as its result. A row shows a mark when its "subtitle - title" key is
 * in the string set stored under the book name in ReaderFragment.prefs. The chapter object travels
 * in the intent, while the row text is handed over through a static field.
 */
package kurs.englishteacher.books;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kurs.englishteacher.R;
import kurs.englishteacher.activities.BlankActivity;
import kurs.englishteacher.files.FileHelper;
import kurs.englishteacher.fragments.BaseFragment;

public class ChaptersFragment extends BaseFragment {
    private static final String CHAPTER_TITLE = "CHAPTER_TITLE";
    private static final String CHAPTER_TEXT = "CHAPTER_TEXT";
    public static final String CHAPTER_SUBTITLE = "CHAPTER_SUBTITLE";
    public static final String BOOK_EXTRA="BOOK_EXTRA";
    public static final String FILE_EXTRA="FILE_EXTRA";
    public static final String FB2_EXTRA="FB2_EXTRA";
    /**
     * Keys of chapters that show the mark, in the same format as subTitlePlusTitle built in
     * getView and onItemClick.
     */
    private Set<String> chapters;
    private String bookName;
    private Book book;
    /**
     * One map per chapter, keyed by CHAPTER_TITLE and CHAPTER_SUBTITLE; a list index equals the
     * chapter index in book.chapters, which the click handler relies on when calling getChapter.
     */
    private ArrayList<Map<String, String>> data;
    /**
     * Holds the tapped row's text outside the intent; each tap overwrites it.
     */
    public static String textForActivitySending="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setPadding(20, 20, 20, 20);
        ListView listView = new ListView(getActivity());
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        String[] from = {CHAPTER_TITLE, CHAPTER_SUBTITLE};
        int[] to = {R.id.chapter_item_title, R.id.chapter_item_subtitle};
        data = new ArrayList<>();
        // Loading runs only when FILE_EXTRA is present; if loading fails, the activity closes at
        // once and the unfilled list is returned.
        if(getActivity().getIntent().hasExtra(FILE_EXTRA) && !initJson()) {
            getActivity().setResult(BooksFragment.REQUEST_CODE);
            getActivity().finish();
            return listView;
        }
        getActivity().setTitle(bookName);
        chapters = ReaderFragment.prefs.getStringSet(bookName, new HashSet<>());
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), data, R.layout.chapter_item, from, to) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view =  super.getView(position, convertView, parent);
                // Builds the mark key: subtitle "Down" at position 0 gives "Down - Chapter 1", and
                // a null subtitle gives "Chapter 1". An empty subtitle is not null, so it yields "
                // - Chapter 1".
                String subTitle = data.get(position).get(CHAPTER_SUBTITLE);
                if (subTitle==null) subTitle = "";
                else subTitle+=" - ";
                String subTitlePlusTitle = subTitle + data.get(position).get(CHAPTER_TITLE);
                view.findViewById(R.id.chapter_item_mark).setVisibility(chapters.contains(subTitlePlusTitle) ? View.VISIBLE : View.GONE);
                // Hides the subtitle line for both null and empty values, unlike the key built
                // above.
                view.findViewById(R.id.chapter_item_subtitle).setVisibility(data.get(position).get(CHAPTER_SUBTITLE)==null
                        || data.get(position).get(CHAPTER_SUBTITLE).isEmpty() ? View.GONE : View.VISIBLE);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = data.get(position).get(CHAPTER_TEXT);
                Intent intent = new Intent(getActivity(), BlankActivity.class);
                String subTitle = data.get(position).get(CHAPTER_SUBTITLE);
                if (subTitle==null) subTitle="";
                else subTitle+=" - ";
                String subTitlePlusTitle = subTitle + data.get(position).get(CHAPTER_TITLE);
                intent.putExtra(BOOK_EXTRA, bookName);
                intent.putExtra(CHAPTER_SUBTITLE, subTitlePlusTitle);
                // The row index doubles as the chapter number; ReaderFragment offers its hint only
                // when this is 0.
                intent.putExtra(ReaderFragment.TITLE_NUMBER, position);
                intent.putExtra("BlankActivity", ReaderFragment.class.getName());
                // Sends the Book.Chapter itself as a serializable extra; ReaderFragment reads it
                // back under CHAPTER to build its list.
                intent.putExtra(ReaderFragment.CHAPTER, book.getChapter(position));
                textForActivitySending = text;
                getActivity().startActivity(intent);
            }
        });
        frameLayout.addView(listView);
        return frameLayout;
    }

    private boolean initJson() {
        File file = new File(getActivity().getIntent().getStringExtra(FILE_EXTRA));
        book = FileHelper.getBook(file);
        if (book == null) return false;
        bookName = book.getName();
        // Titles count from 1 while positions count from 0, so the third chapter is titled
        // "Chapter 3" at position 2.
        int i=1;
        for (Book.Chapter chapter : book.chapters) {
            Map<String, String> map = new HashMap<>();
            map.put(CHAPTER_TITLE, "Chapter " + i);
            // The chapter name may be null; HashMap stores it as is, and getView then treats the
            // row as having no subtitle.
            map.put(CHAPTER_SUBTITLE, chapter.getChapterName());
            data.add(map);
            i++;
        }
        return true;
    }

    @Override
    protected String getName() {
        return "ChaptersFragment";
    }
}
