/*
 * Copies one numbered word sample from the full database into the user's dictionary on a
 * background thread, showing percent progress on that sample's button. All inserts run in one
 * transaction, so a cancel or SQL error leaves nothing behind. Only after a successful commit does
 * onPostExecute show the animated mark and save SAMPLE_n. Inside the transaction it also checks
 * whether all ten samples of the chosen difficulty are present and, if so, records and unlocks an
 * achievement.
 */
package kurs.englishteacher;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kurs.englishteacher.activities.ApiClientActivity;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.FullDBHelper;
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.db.model.Notation;
import kurs.englishteacher.db.model.PairWord;
import kurs.englishteacher.db.model.Word;
import kurs.englishteacher.fragments.dictionary.SamplesFragment;

public class SamplesLoader extends AsyncTask<Object, Integer, Void> {

    private final List<Button> buttons;
    /**
     * Zero-based button position; the sample number is index + 1 everywhere.
     */
    private final int index;
    /**
     * Last published percent, compared in doInBackground so that each value is published once.
     */
    private int currentProgress;
    private boolean added;
    private final SamplesFragment samplesFragment;

    public SamplesLoader(List<Button> buttons, int index, SamplesFragment samplesFragment){
        this.buttons = buttons;
        this.index = index;
        this.samplesFragment = samplesFragment;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Each update also hides the samples_image view found two parents above the button.
        currentProgress = values[0];
        ((View) buttons.get(index).getParent().getParent()).findViewById(R.id.samples_image).setVisibility(View.GONE);
        buttons.get(index).setText(currentProgress + "%");
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        buttons.get(index).setText("" + (index + 1));
        // A failed copy was rolled back, so the sample gets no mark.
        if (!added) return;
        // The mark ImageView was stored on the button under the R.string.tip tag key; marker must
        // be an AnimationDrawable for the cast below to hold.
        ImageView mark = (ImageView) buttons.get(index).getTag(R.string.tip);
        mark.setBackgroundResource(R.drawable.marker);
        // The single-argument setTag stores the resource id itself as the tag value.
        mark.setTag(R.drawable.is_positive_mark);
        AnimationDrawable frameAnimation = (AnimationDrawable) mark.getBackground();
        frameAnimation.start();
        samplesFragment.putMark(index + 1);
        SDPreferences.put(Const.SAMPLE + (index + 1), true);
    }

    @Override
    protected Void doInBackground(Object... params) {
        // params[2] must be a boxed int; the first two params are not read here.
        final int difficulty = (int)params[2];
        List<ForeignWord> words = FullDBHelper.getHelper().getSample("" + (index + 1));
        final int size = words.size();

        // callInTransaction commits when call returns and rolls back when it throws, rethrowing
        // the SQLException, which leaves added false.
        try {
            TransactionManager.callInTransaction(DBHelper.getHelper().getConnectionSource(),
                    new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws SQLException {
                            samplesFragment.putMark(false, index + 1);
                            int i = 0;
                            for (ForeignWord word : words) {
                                List<Word> russian = new ArrayList<>();
                                for (PairWord pair : word.getWordPairs()) {
                                    // Each linked Word is refreshed from the full database so that
                                    // getWord and getLang return loaded values before it is
                                    // copied.
                                    FullDBHelper.getHelper().refresh(pair.getRussian());
                                    russian.add(pair.getRussian());
                                }
                                for (Word rus : russian) {
                                    Notation notation = new Notation(word, rus.getWord(), rus.getLang());
                                    // cancelling rolls back the whole transaction
                                    if (isCancelled()) throw new SQLException();
                                    DBHelper.getHelper().addWord(notation);
                                }
                                i++;
                                // Integer percent of words done; with 40 words, word 1 gives 2 and
                                // word 3 gives 7. An empty sample never enters the loop, so a size
                                // of 0 is never used as a divisor.
                                int progress = (i * 100)/size;
                                if (progress != currentProgress)
                                    publishProgress(progress);
                            }
                            achievement(difficulty);
                            return true;
                        }
                    });
            added = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void achievement(int difficulty){
        if (isAllSamplesAdded(difficulty)) {
            // Difficulty values other than 0, 1 and 2 match no case and award nothing.
            switch (difficulty){
                case 0:
                    SDPreferences.put("EASY_DICTIONARY_ACHIEVEMENT", 1);
                    ApiClientActivity.unlockAchievement(R.string.achievement_easy);
                    break;
                case 1:
                    SDPreferences.put("MEDIUM_DICTIONARY_ACHIEVEMENT", 1);
                    ApiClientActivity.unlockAchievement(R.string.achievement_medium);
                    break;
                case 2:
                    SDPreferences.put("HARD_DICTIONARY_ACHIEVEMENT", 1);
                    ApiClientActivity.unlockAchievement(R.string.achievement_hard);
                    break;
            }
        }
    }

    private boolean isAllSamplesAdded(int difficulty){
        // Difficulty d owns samples 10d+1 to 10d+10; difficulty 1 checks samples 11 through 20,
        // with one query each.
        int first = difficulty*10 + 1;
        int last = difficulty*10 + 10;
        for (int s = first; s < last + 1; s++) {
            ForeignWord foreignWord = null;
            try {
                foreignWord = DBHelper.getHelper().getForeignDao().queryBuilder().where().eq("sample", s).queryForFirst();
            } catch (SQLException e) {
                MainApplication.exception(e, "");
                // A query error counts as not all added, so no achievement is given.
                return false;
            }
            if (foreignWord == null){
                return false;
            }
        }
        return true;
    }
}
