/*
 * Holds one dictionary word: its id, part-of-speech index, rating, sample value, source table name
 * and two transcriptions. It also formats the transcription chosen in the user's settings.
 * DBConnector builds these objects from rows, and after construction only the word, the id and the
 * transcriptions can change.
 */
package kurs.englishteacher.db.migration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kurs.englishteacher.ConstArrays;
import kurs.englishteacher.SDPreferences;

public class TableEntry implements Serializable {

    @Expose
    private final String tableName;
    private final int sample;
    @Expose
    private final int rating;
    @Expose
    private String word;
    @Expose
    private final int partOfSpeech;
    private int id;
    @Expose
    private String transcription;
    @Expose
    @SerializedName("en_transcription")
    private String enTranscription;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getRating() {
        return rating;
    }

    public String getWord() {
        return word;
    }

    /**
     * Looks up the stored index in ConstArrays.PARTS, so an index outside that array throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getPartOfSpeech() {
        return ConstArrays.PARTS[partOfSpeech];
    }

    public int getPartOfSpeechIndex() {
        return partOfSpeech;
    }

    public String getTableName() {
        return tableName;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * Chooses the text by the "SETTINGS_TRANSCRIPTION" preference, which defaults to 2. A value of
     * 0 gives enTranscription, 2 joins both, and any other value gives transcription.
     */
    public String transcription() {
        int type = SDPreferences.getPreferences().getInt("SETTINGS_TRANSCRIPTION", 2);
        String result = null;
        switch (type) {
            case 0:
                result = enTranscription;
                break;
            default:
                result = transcription;
                break;
            // For example, enTranscription "A" and transcription "B" give "A - B", while an empty
            // transcription gives just "A", without the separator.
            case 2:
                result = (!"".equals(transcription)) ? (enTranscription + " - ") : enTranscription;
                result += transcription;
        }
        return result;
    }

    public String getTranscription() {
        return transcription;
    }

    public String getEnTranscription() {
        return enTranscription;
    }

    public void setEnTranscription(String enTranscription) {
        this.enTranscription = enTranscription;
    }

    public int getSample() {
        return sample;
    }

    public void setTranscription(String transcription) {
        this.transcription = transcription;
    }

    public TableEntry(int id, String word, int partOfSpeech, int rating, int sample,
                      String tableName) {
        this.id = id;
        this.sample = sample;
        this.word = word;
        this.partOfSpeech = partOfSpeech;
        this.rating = rating;
        this.tableName = tableName;
        // Both transcriptions start as empty strings rather than null. An entry that never gets
        // transcriptions therefore returns "" from transcription() in mode 2 instead of text
        // containing "null".
        transcription = "";
        enTranscription = "";
    }
}
