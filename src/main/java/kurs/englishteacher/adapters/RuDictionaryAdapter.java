/*
 * Lists Russian words with their English translations by joining ruword to enword through
 * pairword, filtered by a word prefix. It plugs into DictionaryAdapter's row grouping in the same
 * order as the English list: set the selection, run init, then read column indexes from the open
 * cursor. Rows show no transcription or favorite mark, and left swipe is turned off.
 */
package kurs.englishteacher.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

import kurs.englishteacher.StringParser;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.TranslationWord;

public class RuDictionaryAdapter extends DictionaryAdapter {
    public RuDictionaryAdapter(String filter, RecyclerView recyclerView, Activity activity) {
        super(recyclerView, activity, filter);
        // Uses the same aliases the base class looks up; there are no favorite or transcription
        // columns here.
        selection = "ruword._id AS _id,ruword.word AS word,ruword.part_of_speech AS part_of_speech,ruword.rating AS rating,enword.word AS translation";
        init();
        idColumnIndex = cursor.getColumnIndex("_id");
        ratingColumnIndex = cursor.getColumnIndex("rating");
        wordColumnIndex = cursor.getColumnIndex("word");
        translationColumnIndex = cursor.getColumnIndex(TRANSLATION);
        posColumnIndex = cursor.getColumnIndex("part_of_speech");
    }

    /**
     * Only the prefix filter applies; there is no favorites mode.
     */
    private String getQuery() {
        return "SELECT " + selection
                + " FROM ruword JOIN pairword ON ruword._id = pairword.russian"
                + " JOIN enword ON pairword.english = enword._id"
                + " WHERE ruword.word LIKE ? " + sort;
    }

    @Override
    public TranslationWord getItem(int adapterPos) {
        // Refreshes the built word and its translations through the translation DAO before the
        // click and delete handlers use it.
        TranslationWord ruWord = (TranslationWord) getWord(adapterPos, new TranslationWord());
        DBHelper.getHelper().getTranslationDao().refresh(ruWord);
        DBHelper.getHelper().getTranslationDao().refreshTranslations(ruWord);
        return ruWord;
    }

    @Override
    protected TranslationWord initWord() {
        TranslationWord word = new TranslationWord();
        int id = cursor.getInt(idColumnIndex);
        int rating = cursor.getInt(ratingColumnIndex);
        String wordValue = cursor.getString(wordColumnIndex);
        int pos = cursor.getInt(posColumnIndex);
        word.setId(id);
        word.setWord(wordValue);
        word.setRating(rating);
        word.setPartOfSpeech(pos);
        return word;
    }

    @Override
    protected void init() {
        startPositions = new HashMap<>();
        positions = new HashMap<>();
        cursor = DBHelper.getHelper().getWritableDatabase()
                .rawQuery(
                        getQuery(),
                        new String[]{filter + "%"}
                );
        // Counts matching ruword rows, one per Russian word, to give the list size.
        Cursor countCursor = DBHelper.getHelper().getWritableDatabase()
                .rawQuery("SELECT * FROM ruword WHERE word LIKE ? " + sort,
                        new String[]{filter + "%"}
                );
        size = countCursor.getCount();
        countCursor.close();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        TranslationWord ruWord = (TranslationWord) getWord(position, new TranslationWord());

        holder.view.setVisibility(View.VISIBLE);

        String wordValue;
        // Capitalises the first letter, so "дом" becomes "Дом"; a word of one character, or none,
        // is uppercased whole, which keeps substring off an empty string.
        if (ruWord.getWord().length() > 1) {
            wordValue = ruWord.getWord().substring(0, 1).toUpperCase() + ruWord.getWord().substring(1);
        } else {
            wordValue = ruWord.getWord().toUpperCase();
        }

        holder.second.setText(StringParser.concatenate(ruWord.getAnswersStringList(), "\n"));
        holder.third.setText(ruWord.getPartOfSpeech());
        holder.first.setText(wordValue);

        // Left swipe is disabled because it would reveal the favorite control, which Russian
        // entries do not use.
        holder.transcription.setVisibility(View.GONE);
        holder.favorite.setVisibility(View.GONE);
        holder.swipeLayout.setLeftSwipeEnabled(false);

        /* Устанавливаем цвет точки */
        final GradientDrawable backgroundGradient =
                (GradientDrawable) holder.indicator.getBackground();
        backgroundGradient.setColor(ruWord.getIndicator());
    }
}
