/*
 * Lists the words of a finished quiz as cards, green when answered and red when the word's id is
 * in the not-answered list, and can switch to showing only the red ones. The constructor drops
 * words that no longer exist from the caller's list and builds the filtered list once. After that,
 * onlyFalse decides which of the two lists the item count, binding and clicks all read. Tapping a
 * card opens the word editor for that word.
 */
package kurs.englishteacher.adapters;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.StringParser;
import kurs.englishteacher.db.model.Word;
import kurs.englishteacher.dictionary.WordEditingActivity;

public class AnswersAdapter extends RecyclerView.Adapter<AnswersAdapter.ViewHolder> {

    private final Activity activity;
    private final List<Word> words;
    private final List<Word> onlyFalseAnswers;
    private final ArrayList<Integer> notAnswered;
    /**
     * The starting filter comes from the stored ONLY_FALSE preference, and is false when that
     * preference is unset.
     */
    private boolean onlyFalse = SDPreferences.getBoolean("ONLY_FALSE", false);

    public AnswersAdapter(List<Word> words,
                          Activity activity,
                          ArrayList<Integer> notAnswered) {
        this.words = words;
        this.activity = activity;
        this.notAnswered = notAnswered;
        onlyFalseAnswers = new ArrayList<>();
        // Iterates over a copy because removing from words while looping over it would throw
        // ConcurrentModificationException; the removal changes the very list the caller passed in.
        // Example: words A (id 1), B (id 2, deleted) and C (id 3) with notAnswered [3] leave words
        // as A, C and onlyFalseAnswers as C.
        for (Word w : new ArrayList<>(words)) {
            if (w.exists()) {
                if (notAnswered.contains(w.getId())) {
                    onlyFalseAnswers.add(w);
                }
            } else {
                words.remove(w);
            }
        }
    }

    public void setOnlyFalse(boolean onlyFalse) {
        this.onlyFalse = onlyFalse;
        // A full refresh is needed because switching changes both the item count and which word
        // sits at each position.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.dictionary_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Word w;
        if (onlyFalse) {
            w = onlyFalseAnswers.get(i);
        } else {
            w = words.get(i);
        }
        viewHolder.first.setText(StringParser.upperCaseFirst(w.getWord()));
        // Translations are shown one per line; the card turns red when the word's id is among the
        // unanswered ones and green otherwise.
        List<String> translations = new ArrayList<>();
        for (Word translation : w.getTranslations()) {
            translations.add(translation.getWord());
        }
        ((CardView) viewHolder.view.findViewById(R.id.dictionary_card_view)).setCardBackgroundColor(ContextCompat.getColor(activity, notAnswered.contains(w.getId()) ? R.color.red_light : R.color.green_light));
        viewHolder.second.setText(StringParser.concatenate(translations, "\n"));
        viewHolder.third.setText(w.getPartOfSpeechText());
        // This list shows no transcriptions, so that field of the shared dictionary row layout is
        // hidden.
        viewHolder.transcription.setVisibility(View.GONE);
        ((GradientDrawable) viewHolder.indicator.getBackground()).setColor(w.getIndicator());
    }

    @Override
    public int getItemCount() {
        return onlyFalse ? onlyFalseAnswers.size() : words.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        public final View view;
        public final ImageView indicator;
        public final TextView first;
        public final TextView second;
        public final TextView third;
        public final TextView transcription;

        ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            view.findViewById(R.id.dictionary_item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads from the same list that binding uses, so the tapped position matches
                    // what the row shows; the exists check skips words deleted since the adapter
                    // was built.
                    Word word = (onlyFalse ? onlyFalseAnswers : words).get(getAdapterPosition());
                    if (word.exists()) {
                        WordEditingActivity.Companion.open(activity, word, null, null);
                    }
                }
            });
            indicator = view.findViewById(R.id.dictionary_item_indicator);
            first = view.findViewById(R.id.dictionary_view_item_first);
            second = view.findViewById(R.id.dictionary_view_item_second);
            third = view.findViewById(R.id.dictionary_view_item_third);
            transcription = view.findViewById(R.id.dictionary_view_item_transcription);
        }
    }
}
