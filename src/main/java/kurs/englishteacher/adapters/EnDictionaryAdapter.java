/*
 * Lists English words with their Russian translations by joining enword to ruword through
 * pairword, optionally restricted to favorites. The constructor sets the column list and runs
 * init, and only then resolves column indexes, which need an open cursor. init opens the joined
 * cursor and a count query over enword with the same arguments, so size counts words while the
 * cursor holds one row per translation. Binding draws each word's text, transcription, favorite
 * mark and indicator colour, plus a fresh checkbox that writes favorite changes back to the
 * database.
 */
package kurs.englishteacher.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.HashMap;

import kurs.englishteacher.R;
import kurs.englishteacher.StringParser;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.dialogs.FavoriteDialog;

public class EnDictionaryAdapter extends DictionaryAdapter {
    private final int favoriteColumnIndex;
    private final int eTranscriptionColumnIndex;
    private final int rTranscriptionColumnIndex;
    /**
     * Favorites-only mode: when true, the queries drop rows whose favorite column is 0; otherwise
     * they drop rows whose favorite column is 2.
     */
    private boolean favorite;

    public EnDictionaryAdapter(String filter, boolean favorite, RecyclerView recyclerView, Activity activity) {
        super(recyclerView, activity, filter);

        this.favorite = favorite;
        // Every column is aliased so the base class and initWord can look it up by a plain name;
        // translation comes from the joined Russian word.
        selection = "enword._id AS _id,enword.en_transcription AS en_transcription,enword.transcription AS transcription,enword.word AS word,enword.favorite AS favorite,enword.rating AS rating,enword.part_of_speech AS part_of_speech,ruword.word AS translation";
        init();
        idColumnIndex = cursor.getColumnIndex("_id");
        ratingColumnIndex = cursor.getColumnIndex("rating");
        wordColumnIndex = cursor.getColumnIndex("word");
        translationColumnIndex = cursor.getColumnIndex(TRANSLATION);
        posColumnIndex = cursor.getColumnIndex("part_of_speech");
        favoriteColumnIndex = cursor.getColumnIndex("favorite");
        eTranscriptionColumnIndex = cursor.getColumnIndex("en_transcription");
        rTranscriptionColumnIndex = cursor.getColumnIndex("transcription");
    }

    /**
     * Get English word, translations and part of speech and transcription
     *
     * @param adapterPos adapter's item position
     * @return English word at the given position
     */
    @Override
    public ForeignWord getItem(int adapterPos) {
        // Builds the word from cursor rows, then refreshes it and its translations through the
        // foreign-word DAO before the handlers use it.
        ForeignWord en = (ForeignWord) getWord(adapterPos, new ForeignWord());
        DBHelper.getHelper().getForeignDao().refresh(en);
        DBHelper.getHelper().getForeignDao().refreshTranslations(en);
        return en;
    }

    @Override
    protected ForeignWord initWord() {
        ForeignWord word = new ForeignWord();
        // Reads the row the cursor currently points at, so callers position the cursor first; a
        // favorite value of 1 means favorite, and any other value means not.
        int id = cursor.getInt(idColumnIndex);
        int rating = cursor.getInt(ratingColumnIndex);
        int fav = cursor.getInt(favoriteColumnIndex);
        String wordValue = cursor.getString(wordColumnIndex);
        String rTranscription = cursor.getString(rTranscriptionColumnIndex);
        String eTranscription = cursor.getString(eTranscriptionColumnIndex);
        int pos = cursor.getInt(posColumnIndex);
        word.setId(id);
        word.setWord(wordValue);
        word.setRating(rating);
        word.updateTranscriptions(eTranscription, rTranscription);
        word.setPartOfSpeech(pos);
        word.setFavorite(fav == 1);
        return word;
    }

    public void favorite() {
        // Flips the mode and reloads from the first row, since the set of words changes.
        this.favorite = !favorite;
        maxPosition = 0;
        init();
        notifyDataSetChanged();
    }

    @Override
    protected void init() {
        startPositions = new HashMap<>();
        positions = new HashMap<>();
        // Both queries take the same two arguments; the trailing % makes LIKE match by prefix, so
        // filter "ca" matches "cat" and "car", and an empty filter matches every word.
        cursor = DBHelper.getHelper().getWritableDatabase()
                .rawQuery(
                        getQuery(),
                        new String[]{this.favorite ? "0" : "2", filter + "%"});
        Cursor countCursor = DBHelper.getHelper().getWritableDatabase()
                .rawQuery(
                        "SELECT * FROM enword WHERE favorite != ? AND word LIKE ? " + sort,
                        new String[]{this.favorite ? "0" : "2", filter + "%"});
        // Counting enword alone gives one row per word, and that count is the list size.
        size = countCursor.getCount();
        countCursor.close();
    }

    private String getQuery() {
        return "SELECT " + selection
                + " FROM enword JOIN pairword ON enword._id = pairword.english"
                + " JOIN ruword ON pairword.russian = ruword._id"
                + " WHERE favorite != ? AND enword.word LIKE ? " + sort;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Binding uses getWord alone; the DAO refresh done by getItem is left to the handlers.
        ForeignWord enWord = (ForeignWord) getWord(position, new ForeignWord());

        holder.view.setVisibility(View.VISIBLE);

        /* Помещаем данные в вьюхи */
        holder.first.setText(StringParser.upperCaseFirst(enWord.getWord()));
        holder.second.setText(StringParser.concatenate(enWord.getAnswersStringList(), "\n"));
        holder.third.setText(enWord.getPartOfSpeech());

        // Visibility is set in both branches because a recycled holder may keep the other state.
        if (enWord.transcription().isEmpty()) {
            holder.transcription.setVisibility(View.GONE);
        } else {
            holder.transcription.setVisibility(View.VISIBLE);
            holder.transcription.setText(enWord.transcription());
        }

        holder.favorite.setVisibility(!enWord.isFavorite() ? View.GONE : View.VISIBLE);

        // A new checkbox is built on every bind, and its state is set before the listener is
        // attached, so binding never triggers the dialog or a database write.
        CheckBox checkBox = new CheckBox(activity);
        checkBox.setButtonDrawable(R.drawable.check_box);
        checkBox.setChecked(enWord.isFavorite());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FavoriteDialog.show(activity);
                // The position is read at toggle time; the refreshed word is saved with the new
                // flag, the star mark is updated and the swipe is closed.
                ForeignWord word = getItem(holder.getAdapterPosition());
                word.setFavorite(isChecked);
                word.updateSelf();
                holder.favorite.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                holder.swipeLayout.close(true);
            }
        });

         /* Устанавливаем цвет точки */
        final GradientDrawable backgroundGradient =
                (GradientDrawable) holder.indicator.getBackground();
        // The indicator background must be a GradientDrawable; only its colour changes per word.
        backgroundGradient.setColor(enWord.getIndicator());

        // Old checkboxes are removed first so a recycled row holds exactly one.
        holder.favoriteCheckBoxLayout.removeAllViews();
        holder.favoriteCheckBoxLayout.addView(checkBox);
    }
}
