/*
 * Represents an English dictionary entry stored through ORMLite, adding to the shared Word fields
 * a favorite flag, the word length, an English and a Russian transcription and the app version it
 * was added in. Changes reach the database only through updateSelf, which setFavorite(boolean)
 * calls at once; the int overload and the transcription setters change only the object.
 * transcription() picks which stored transcription to show from a saved preference. copy() builds
 * a separate duplicate whose pair words are copied one by one so they can be changed
 * independently.
 */
package kurs.englishteacher.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.Session;
import kurs.englishteacher.StringParser;
import kurs.englishteacher.db.DBHelper;

@DatabaseTable
public class EnWord extends Word {

    @DatabaseField(columnName = "favorite")
    private boolean favorite;
    @DatabaseField(columnName = "length")
    private int length;

    @DatabaseField(columnName = "transcription")
    private String transcription;

    @DatabaseField(columnName = "en_transcription")
    private String enTranscription;

    @DatabaseField(columnName = "added_in_version")
    private String addedIn;

    public EnWord() {
    }

    /**
     * Length is taken from the English text, so english must not be null; addedIn records the
     * version name current when the object is created.
     */
    public EnWord(String english, int partOfSpeech, int rating, int sample, String transcription, String enTranscription) {
        super(english, partOfSpeech, rating, sample);
        this.length = english.length();
        this.transcription = transcription;
        this.enTranscription = enTranscription;
        this.addedIn = StringParser.getVersionName();
    }

    public EnWord(Notation notation) {
        super(notation.english, notation.partOfSpeech, notation.rating, notation.sample);
        // Reads the word field that the super constructor has just set from notation.english.
        this.length = word.length();
        this.transcription = notation.transcription;
        this.enTranscription = notation.enTranscription;
        this.addedIn = StringParser.getVersionName();
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
        updateSelf();
        // After saving, fewer favorites than Session.maxTestSize turns the favorites setting off;
        // for example, with a limit of 10 and 9 favorites the checkbox preference becomes false.
        if (DBHelper.getHelper().getEnDao().getFavoritesCount() < Session.maxTestSize) {
            SDPreferences.put("SETTINGS_FAVORITE_CHECKBOX", false);
        }
    }

    public String getAddedIn() {
        // Rows stored without a version give an empty string instead of null.
        return addedIn != null ? addedIn : "";
    }

    public void setFavorite(int favorite) {
        // Only 1 counts as true, and unlike the boolean overload this neither saves nor touches
        // preferences.
        this.favorite = favorite == 1;
    }

    public String getEnTranscription() {
        return enTranscription;
    }

    public String getRuTranscription() {
        return transcription;
    }

    /**
     * Takes the English transcription first and the Russian one second, the reverse of the field
     * order; nothing is saved until updateSelf runs.
     */
    public void updateTranscriptions(String enTranscription, String ruTranscription) {
        this.transcription = ruTranscription;
        this.enTranscription = enTranscription;
    }

    public String getTranscription() {
        return transcription;
    }

    @Override
    public String transcription() {
        String result;
        // Value 0 shows the English transcription, 2 (also the default when the preference is
        // unset) shows both, and any other value shows only the Russian one.
        int currentTranscription = SDPreferences.getPreferences().getInt("SETTINGS_TRANSCRIPTION", 2);

        switch (currentTranscription) {
            case 0:
                result = enTranscription;
                break;
            case 2:
                // The separator is added only when the Russian transcription is not empty: English
                // "a" with Russian "b" gives "a - b", while English "a" with Russian "" gives just
                // "a".
                String delimiter = "";
                result = enTranscription;
                if (!"".equals(transcription)) {
                    delimiter = " - ";
                }
                result += (delimiter + transcription);
                break;
            default:
                result = transcription;
                break;
        }
        return result;
    }

    @Override
    public synchronized void updateSelf() {
        // A rating above 500 clears the favorite flag before the update, so this update never
        // stores such a word as a favorite.
        if (rating > 500) {
            favorite = false;
        }
        DBHelper.getHelper().getEnDao().update(this);
    }

    public void setTranscription(String transcription) {
        this.transcription = transcription;
    }

    public void setEnTranscription(String enTranscription) {
        this.enTranscription = enTranscription;
    }

    @Override
    public String getTable() {
        return "enword";
    }

    public boolean isFavorite() {
        return favorite;
    }

    private void setAddedIn(String addedIn) {
        this.addedIn = addedIn;
    }

    @Override
    public EnWord copy() {
        // The copy starts from the constructor, so its length is recomputed and addedIn is first
        // set to the current version, then overwritten with this word's addedIn and id below.
        EnWord enWord = new EnWord(word, partOfSpeech, rating, sample, transcription, enTranscription);
        enWord.setTranslations(getTranslations());
        enWord.setKnowButton(knowButton);
        // The argument is a boolean, so this goes through the overload that saves the copy and may
        // reset the favorites setting.
        enWord.setFavorite(favorite);
        List<PairWord> wordPairs = new ArrayList<>(); //pairWords become different objects, because can be updated independently
        for (PairWord pairWord : getWordPairs()) {
            wordPairs.add(pairWord.copy());
        }
        enWord.setPairWords(wordPairs);
        enWord.setAddedIn(addedIn);
        enWord.setId(_id);
        return enWord;
    }
}
