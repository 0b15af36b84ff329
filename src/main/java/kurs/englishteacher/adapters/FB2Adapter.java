/*
 * Feeds the paragraphs of an FB2 book's text to the shared reader adapter and hides the
 * per-paragraph translate control.
 */
package kurs.englishteacher.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import kurs.englishteacher.R;
import kurs.englishteacher.books.FB2Book;
import kurs.englishteacher.books.FB2Fragment;
import kurs.englishteacher.books.Paragraph;

public class FB2Adapter extends ReaderAdapter {

    public FB2Adapter(String fb2Text, Activity activity, View view, String source, String title, FB2Fragment fragment) {
        super(activity, view, source, title, fragment);

        // Each paragraph string that FB2Book extracts from the text becomes one Paragraph in the
        // inherited list, in order.
        paragraphs = new ArrayList<>();
        for (String s : FB2Book.getParagraphs(fb2Text)) {
            paragraphs.add(new Paragraph(s));
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rootView = super.getView(position, view, parent);
        // Hidden on every call, since the base class may return a recycled view.
        rootView.findViewById(R.id.paragraph_item_translate).setVisibility(View.GONE);
        return rootView;
    }
}
