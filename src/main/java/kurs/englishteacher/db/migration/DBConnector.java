/*
 * Reads word entries from a SQLite database named "Dictionary" and turns its rows into TableEntry
 * objects. getTranslations follows relation_table from a word in one language table to the
 * matching rows in the other table. getById loads a single row and, through getEntryFromCursor and
 * initTranscriptions, also fills in transcriptions for en_table rows. The helper opens the
 * database at version 10, and its onCreate and onUpgrade are empty, so no table is created or
 * changed here.
 */
package kurs.englishteacher.db.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import kurs.englishteacher.MainApplication;

class DBConnector extends SQLiteOpenHelper {

    /**
     * Opens the database through the context held by MainApplication.
     */
    public DBConnector() {
        super(MainApplication.getContext(), "Dictionary", null, 10);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Returns the translations of word sorted by their text, or an empty list when the query
     * fails, because every exception is caught and dropped. Each entry is tagged with the other
     * table's name. Its transcriptions stay empty because this method does not call
     * initTranscriptions.
     */
    public List<TableEntry> getTranslations(TableEntry word) {
        List<TableEntry> result = new ArrayList<>();
        try {
            // For example, a word from ru_table is matched on relation_table.russian, and its
            // translations are the en_table rows whose id equals relation_table.english. Any other
            // table name runs the other way and yields ru_table rows.
            boolean ruToEn = word.getTableName().equals("ru_table");
            final String sourceColumn = ruToEn ? "russian" : "english";
            final String targetColumn = ruToEn ? "english" : "russian";
            String mainTable;
            if (!ruToEn)
                mainTable = "ru_table";
            else
                mainTable = "en_table";
            String query = "SELECT " + mainTable + ".* FROM " + mainTable +
                    " JOIN (SELECT * FROM relation_table WHERE relation_table." + sourceColumn + " = ?) AS rel " +
                    "ON " + mainTable + ".id = rel." + targetColumn + " ORDER BY word;";
            // The id is passed as a bound argument, but the table and column names are pasted into
            // the SQL text. They are limited to the fixed strings chosen above.
            Cursor cursor = this.getWritableDatabase().rawQuery(query, new String[]{"" + word.getId()});
            // getColumnIndex returns -1 for a missing column, so the reads below depend on the
            // target table having all five of these columns.
            int indexId = cursor.getColumnIndex("id");
            int indexWord = cursor.getColumnIndex("word");
            int indexPartOfSpeech = cursor.getColumnIndex("part_of_speech");
            int indexRating = cursor.getColumnIndex("rating");
            int indexSample = cursor.getColumnIndex("sample");
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(indexId);
                    int rating = cursor.getInt(indexRating);
                    String content = cursor.getString(indexWord);
                    int partOfSpeech = cursor.getInt(indexPartOfSpeech);
                    int sample = cursor.getInt(indexSample);
                    result.add(new TableEntry(id, content, partOfSpeech, rating, sample, mainTable));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns the row with the given id, or the table's first row when no row matches. It returns
     * null only when the table has no rows.
     */
    public TableEntry getById(int id, String tableName) {
        TableEntry word = null;
        String query;
        Cursor cursor;
        // Both id and tableName are joined straight into the SQL, so tableName must name an
        // existing table.
        query = "SELECT * FROM " + tableName + " WHERE id = " + id + ";";
        cursor = this.getWritableDatabase().rawQuery(query, null);
        if (cursor.moveToFirst())
            word = getEntryFromCursor(cursor, tableName);
        else {
            // fall back to the first entry of the table
            String firstQuery = "SELECT * FROM " + tableName + ";";
            cursor = this.getWritableDatabase().rawQuery(firstQuery, null);
            if (cursor.moveToFirst())
                word = getEntryFromCursor(cursor, tableName);
        }
        cursor.close();
        return word;
    }

    /**
     * moveToFirst is called again here, so the entry always comes from the cursor's first row,
     * wherever the cursor was placed. An empty cursor gives null.
     */
    private static TableEntry getEntryFromCursor(Cursor cursor, String tableName) {
        int indexId = cursor.getColumnIndex("id");
        int indexRating = cursor.getColumnIndex("rating");
        int indexWord = cursor.getColumnIndex("word");
        int indexPartOfSpeech = cursor.getColumnIndex("part_of_speech");
        int indexSample = cursor.getColumnIndex("sample");
        if (cursor.moveToFirst()) {
            TableEntry word = new TableEntry(cursor.getInt(indexId), cursor.getString(indexWord),
                    cursor.getInt(indexPartOfSpeech), cursor.getInt(indexRating),
                    cursor.getInt(indexSample), tableName);
            return initTranscriptions(word, cursor);
        } else
            return null;
    }

    /**
     * Only en_table rows read the "transcription" and "en_transcription" columns. Entries from
     * other tables keep the empty strings set by the TableEntry constructor.
     */
    private static TableEntry initTranscriptions(TableEntry word, Cursor cursor) {
        if (word.getTableName().equals("en_table")) {
            int indexTranscription = cursor.getColumnIndex("transcription");
            int indexEnTranscription = cursor.getColumnIndex("en_transcription");
            word.setTranscription(cursor.getString(indexTranscription));
            word.setEnTranscription(cursor.getString(indexEnTranscription));
        }
        return word;
    }
}
