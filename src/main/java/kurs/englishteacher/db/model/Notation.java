/*
 * Carries one word pair between a source language and a target language, along with part of
 * speech, rating, sample value, transcriptions, context and tags. It can be built from raw
 * strings, a ForeignWord, a DicEntry or ContentValues. Most fields are final; only from, to,
 * context and tags can change after construction.
 */
package kurs.englishteacher.db.model;

import android.content.ContentValues;

import kurs.englishteacher.files.DicEntry;

public class Notation {

    public final String english;
    public final String russian;
    public final int partOfSpeech;
    public final int rating;
    public final int sample;
    public final String transcription;
    public final String enTranscription;
    private final boolean favorite;
    public Lang from;
    public Lang to;
    public String context = "";
    public String tags = "";

    /**
     * Lowercases both words using the default locale and fills in defaults: rating 115, sample 0,
     * empty transcriptions, and the empty context and tags from the field initializers.
     */
    public Notation(String en, String ru, int pos, Lang from, Lang to) {
        english = en.toLowerCase();
        russian = ru.toLowerCase();
        partOfSpeech = pos;
        this.from = from;
        this.to = to;
        rating = 115;
        sample = 0;
        transcription = "";
        enTranscription = "";
        favorite = false;
    }

    /**
     * ruTr is stored in transcription and enTr in enTranscription. A null en or ru throws on
     * toLowerCase.
     */
    public Notation(String en, String ru, int pos, String context, String enTr, String ruTr, Lang from,
                    Lang to) {
        english = en.toLowerCase();
        russian = ru.toLowerCase();
        partOfSpeech = pos;
        rating = 115;
        sample = 0;
        transcription = ruTr;
        this.context = context;
        enTranscription = enTr;
        favorite = false;
        this.from = from;
        this.to = to;
    }

    /**
     * Copies the rating, sample, transcriptions and source language from the ForeignWord, but
     * favorite is always false.
     */
    public Notation(ForeignWord word, String ru, Lang to) {
        english = word.getWord().toLowerCase();
        russian = ru.toLowerCase();
        partOfSpeech = word.getPartOfSpeech();
        rating = word.getRating();
        sample = word.getSample();
        transcription = word.getTranscription();
        enTranscription = word.getEnTranscription();
        favorite = false;
        this.from = word.getLang();
        this.to = to;
    }

    /**
     * The only constructor that copies favorite from its source. The target language comes from
     * Lang.Companion.getTo().
     */
    public Notation(DicEntry entry, String ru, String context) {
        english = entry.getWord().toLowerCase();
        this.from = entry.lang;
        this.context = context;
        this.to = Lang.Companion.getTo();
        russian = ru.toLowerCase();
        partOfSpeech = entry.getPartOfSpeech();
        rating = entry.getRating();
        sample = entry.getSample();
        transcription = entry.getTranscription();
        enTranscription = entry.getEnTranscription();
        favorite = entry.isFavorite();
    }

    /**
     * An unknown or missing "lang" falls back to Lang.en, and missing "tags", "context" or
     * "transcription" becomes "".
     * "part_of_speech" must be present, because unboxing a null Integer throws. Unlike the other
     * constructors, the word is not lowercased here. The "transcription" value is stored as
     * enTranscription.
     */
    public Notation(ContentValues values) {
        english = values.getAsString("word");
        Lang lang = Lang.Companion.value(values.getAsString("lang"));
        if (lang != null)
            from = lang;
        else
            from = Lang.en;
        tags = values.getAsString("tags");
        if (tags == null) tags = "";
        to = Lang.Companion.getTo();
        // Like the word, the translation is kept as given and is null when its key is absent.
        russian = values.getAsString("translation");
        partOfSpeech = values.getAsInteger("part_of_speech");
        rating = 115;
        sample = 0;
        context = values.getAsString("context");
        if (context == null) context = "";
        transcription = "";
        String enTr = values.getAsString("transcription");
        enTranscription = enTr == null ? "" : enTr;
        favorite = false;
    }
}
