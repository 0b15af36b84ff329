/*
 * Shows the words from a fill-in-the-words exercise with their translations, a coloured indicator
 * and a mark telling whether each word was answered. Unanswered words are matched by their text,
 * not by an id.
 */
package kurs.englishteacher.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kurs.englishteacher.MainApplication;
import kurs.englishteacher.R;
import kurs.englishteacher.StringParser;
import kurs.englishteacher.db.model.Word;

public class FillWordsAdapter extends ArrayAdapter<Word> {

    /**
     * Holds the texts of the words the user did not fill in; each is compared with getWord() when
     * a row is bound.
     */
    private final ArrayList<String> notAnswered;

    public FillWordsAdapter(Context context, ArrayList<Word> list, ArrayList<String> notAnswered) {
        super(context, R.layout.fill_words_help_item, list);
        this.notAnswered = notAnswered;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Word w = getItem(position);
        // A recycled row is reused. A new row is inflated with the parent's layout parameters but
        // is not attached to it.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) MainApplication.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fill_words_help_item,
                    parent, false);
        }

        ViewHolder h = new ViewHolder(convertView);

        // Only the translations are shown, one per line; the word itself is not put into the row
        // text.
        List<String> translations = new ArrayList<>();
        for (Word translation : w.getTranslations()) {
            translations.add(translation.getWord());
        }
        h.text.setText(StringParser.concatenate(translations, "\n"));
        // Example: with notAnswered holding "cat", the row for cat gets the negative marker and
        // every other word gets the positive one.
        if (notAnswered.contains(w.getWord())) {
            h.image.setImageResource(R.drawable.ic_negative_marker);
        } else {
            h.image.setImageResource(R.drawable.is_positive_mark);
        }
        // mutate: rows share the shape's state, and each row needs its own colour.
        ((GradientDrawable) h.indicator.getBackground().mutate()).setColor(w.getIndicator());

        convertView.setTag(h);

        return convertView;
    }

    class ViewHolder {

        public final TextView text;
        public final ImageView indicator;
        public final ImageView image;

        ViewHolder(View view) {
            text = view.findViewById(R.id.fill_words_item_second);
            indicator = view.findViewById(R.id.fill_words_item_indicator);
            image = view.findViewById(R.id.fill_words_item_image);
        }
    }
}
