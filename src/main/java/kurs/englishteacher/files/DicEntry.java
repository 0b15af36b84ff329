/*
 * Serializable copy of one ForeignWord, filled field by field in the constructor, which DicLoader
 * reads back from a dictionary file to recreate words.
 */
package kurs.englishteacher.files;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.db.model.Lang;
import lombok.Getter;
import lombok.Setter;

public class DicEntry implements Serializable {
    /**
     * Fixed serial version; changing it makes existing dictionary files fail to deserialize.
     */
    static final long serialVersionUID = 1L;
    @Getter private final String word;
    @Getter @Setter private List<String> translations;
    /**
     * Package-private so DicLoader can read it directly; when not null it is indexed in parallel
     * with translations, so it needs at least as many items.
     */
    List<String> contexts;
    public final Lang lang;
    @Getter @Setter private int partOfSpeech;
    @Getter private final int rating;
    @Getter private final String transcription;
    @Getter @SerializedName("en_transcription") private final String enTranscription;
    @Getter private final int sample;
    @Getter private final boolean favorite;

    public DicEntry(ForeignWord foreignWord) {
        translations = foreignWord.getAnswersStringList();
        contexts = foreignWord.getContexts();
        word = foreignWord.getWord();
        lang = foreignWord.getLang();
        partOfSpeech = foreignWord.getPartOfSpeech();
        rating = foreignWord.getRating();
        transcription = foreignWord.getTranscription();
        enTranscription = foreignWord.getEnTranscription();
        sample = foreignWord.getSample();
        favorite = foreignWord.isFavorite();
    }
}
