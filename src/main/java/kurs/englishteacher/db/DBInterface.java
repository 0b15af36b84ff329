/*
 * Names and schema versions of both databases, plus the table and column names that both helpers
 * build their raw SQL from.
 */
package kurs.englishteacher.db;

public interface DBInterface {
    //database
    String DATABASE_NAME = "smartdictionary";
    /**
     * Raising this makes DBHelper.onUpgrade run with the stored version as oldVersion, so each new
     * migration needs a threshold no higher than this value.
     */
    int DATABASE_VERSION = 51;
    String FULL_DATABASE_NAME = "smartdictionaryfull";
    int FULL_DB_VERSION = 7;
    //table names
    String EN = "enword", RU = "ruword", REL = "pairword";
    //columns
    String RUSSIAN = "russian", ENGLISH = "english", TRANSCRIPTION = "transcription", EN_TRANSCRIPTION = "en_transcription", LENGTH = "length";
    String ID = "_id", WORD = "word", RATING = "rating", LANG = "lang";
    String P_O_S = "part_of_speech", SAMPLE = "sample", I_RATING = "inverse_rating", CONTEXT = "context";
    String ADDED_IN = "added_in_version", UPDATED_IN = "updated_in_version", FAVORITE = "favorite";
    String KNOW_BUTTON = "know_button";
    String SEQUENCE = "sequence";
    String TAGS = "tags";
}
