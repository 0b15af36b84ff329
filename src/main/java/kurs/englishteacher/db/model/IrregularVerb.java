/*
 * Maps one irregular verb to an ORMLite table row. A row holds the translation, the three verb
 * forms, two transcription sets per form (transcriptionN and ruTranscriptionN) and a separate
 * rating per form. The field form is not a database column; it chooses which form is being asked.
 * getWord, getFirst, getSecond, getForms, transcription, getIndicator, increaseRating and rating
 * all read or update the data for that form, so callers set it with setForm first. It starts at 0,
 * the infinitive.
 */
package kurs.englishteacher.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.Util;

@DatabaseTable
public class IrregularVerb implements Serializable {

    /**
     * Names for use in queries. INFINITIVE is also the column name given to the infinitive field.
     */
    public static final String NAME = "irregularverb";
    public static final String INFINITIVE = "infinitive";
    public static final String BASE = "base";
    public static final String WRONG = "wrong";

    /**
     * generatedId makes ORMLite assign the id when the row is inserted.
     */
    @DatabaseField(generatedId = true)
    private int _id;
    @DatabaseField
    public String translation;
    @DatabaseField(columnName = INFINITIVE)
    public String infinitive;
    @DatabaseField
    public String pastSimple;
    @DatabaseField
    public String pastParticiple;
    @DatabaseField
    private String transcription1;
    @DatabaseField
    private String transcription2;
    @DatabaseField
    private String transcription3;
    @DatabaseField
    private String ruTranscription1;
    @DatabaseField
    private String ruTranscription2;
    @DatabaseField
    private String ruTranscription3;
    @DatabaseField
    private int iRating;
    @DatabaseField
    private int psRating;
    @DatabaseField
    private int ppRating;
    /**
     * Rows default to base = true. The field constructor sets neither base nor wrong, so wrong
     * stays null there.
     */
    @DatabaseField
    private boolean base = true;
    @DatabaseField
    private String wrong;

    /**
     * ORMLite creates objects through this no-argument constructor when it reads rows.
     */
    public IrregularVerb() {

    }

    public IrregularVerb(int _id, String translation, String infinitive, String pastSimple, String pastParticiple,
                         String transcription1, String transcription2, String transcription3, String ruTranscription1,
                         String ruTranscription2, String ruTranscription3, int iRating, int psRating, int ppRating) {
        this._id = _id;
        this.translation = translation;
        this.infinitive = infinitive;
        this.pastSimple = pastSimple;
        this.pastParticiple = pastParticiple;
        this.transcription1 = transcription1;
        this.transcription2 = transcription2;
        this.transcription3 = transcription3;
        this.ruTranscription1 = ruTranscription1;
        this.ruTranscription2 = ruTranscription2;
        this.ruTranscription3 = ruTranscription3;
        this.iRating = iRating;
        this.psRating = psRating;
        this.ppRating = ppRating;
    }

    /**
     * 0 = infinitive
     * 1 = next form
     * 2 = last form
     */
    private int form;

    public int getId() {
        return _id;
    }

    /**
     * Doubles the current form's rating before passing it on. For example, form 1 with psRating 5
     * passes 10 to Util.getColor.
     */
    public int getIndicator() {
        int rating = iRating;
        if (form == 1) rating = psRating;
        else if (form == 2) rating = ppRating;
        return Util.getColor(rating * 2);
    }

    public String[] getForms() {
        return new String[]{form != 0 ? "I" : "II", form != 2 ? "III" : "II"};
    }

    public String getWord() {
        String word = infinitive;
        if (form == 1) word = pastSimple;
        else if (form == 2) word = pastParticiple;
        return word;
    }

    /**
     * Together with getSecond, this yields the two forms not being asked. For form 0 they are
     * pastSimple and pastParticiple, for form 1 infinitive and pastParticiple, and for form 2
     * infinitive and pastSimple.
     */
    public String getFirst() {
        String word = pastSimple;
        if (form == 1 || form == 2) word = infinitive;
        return word;
    }

    public String getSecond() {
        String word = pastSimple;
        if (form == 0 || form == 1) word = pastParticiple;
        return word;
    }

    /**
     * Reads the same "SETTINGS_TRANSCRIPTION" preference as TableEntry, defaulting to 2. A value
     * of 0 picks transcriptionN and 1 picks ruTranscriptionN, where N is form plus one. A value of
     * 2 joins both with " - ", and any other value returns an empty string.
     */
    public String transcription() {
        String result = "";
        int type = SDPreferences.getPreferences().getInt("SETTINGS_TRANSCRIPTION", 2);
        switch (type) {
            case 0:
                result = transcription1;
                if (form == 1) result = transcription2;
                else if (form == 2) result = transcription3;
                break;
            case 1:
                result = ruTranscription1;
                if (form == 1) result = ruTranscription2;
                else if (form == 2) result = ruTranscription3;
                break;
            case 2:
                result = transcription1 + " - " + ruTranscription1;
                if (form == 1) result = transcription2 + " - " + ruTranscription2;
                else if (form == 2) result = transcription3 + " - " + ruTranscription3;
        }
        return result;
    }

    /**
     * Adds delta to the current form's rating and raises the result to at least 1, with no upper
     * limit. For example, psRating 3 with delta -5 becomes 1. A form outside 0 to 2 changes
     * nothing.
     */
    public void increaseRating(int delta) {
        switch (form) {
            case 0:
                iRating += delta;
                if (iRating < 1) iRating = 1;
                break;
            case 1:
                psRating += delta;
                if (psRating < 1) psRating = 1;
                break;
            case 2:
                ppRating += delta;
                if (ppRating < 1) ppRating = 1;
                break;
        }
    }

    public int rating() {
        int result = 0;
        switch (form) {
            case 0:
                result = iRating;
                break;
            case 1:
                result = psRating;
                break;
            // Any form other than 0 or 1 reads ppRating.
            default:
                result = ppRating;
        }
        return result;
    }

    /**
     * Splits the comma-separated wrong column without trimming, so "a, b" yields "a" and " b".
     * Arrays.asList returns a fixed-size list. A null wrong, as left by the field constructor,
     * makes split throw NullPointerException.
     */
    public List<String> getWrong() {
        return Arrays.asList(wrong.split(","));
    }

    /**
     * Must be called before the form-dependent methods. The value is not a database column, so
     * ORMLite neither stores nor loads it.
     */
    public void setForm(int form) {
        this.form = form;
    }
}
