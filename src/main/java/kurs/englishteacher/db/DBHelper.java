/*
 * Keeps the user's dictionary in a SQLite database through ORMLite: foreign words, their
 * translations, the pairs that link them, irregular verbs and loaded subtitles. One shared
 * instance builds four DAOs over connectionSource and then opens the writable database, which is
 * what runs onCreate or onUpgrade. Those callbacks use the DAOs, so the DAOs must exist first.
 * onUpgrade walks version thresholds in ascending order. Each threshold changes the schema, moves
 * data or converts old preferences. addWord links words inside a transaction. Every delete path
 * ends with deleteEmptyRelations, which removes dangling pairs and any word left with no pair.
 */
package kurs.englishteacher.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kurs.englishteacher.DateTime;
import kurs.englishteacher.MainApplication;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.db.dao.EnDao;
import kurs.englishteacher.db.dao.IrrDao;
import kurs.englishteacher.db.dao.RelDao;
import kurs.englishteacher.db.dao.RuDao;
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.db.model.IrregularVerb;
import kurs.englishteacher.db.model.LoadedSubtitle;
import kurs.englishteacher.db.model.Notation;
import kurs.englishteacher.db.model.PairWord;
import kurs.englishteacher.db.model.TranslationWord;
import kurs.englishteacher.db.model.Word;
import kurs.englishteacher.files.FileHelper;
import kurs.englishteacher.fragments.main.settings.filter.FilterPrefs;
import kurs.englishteacher.levels.LevelSave;
import kurs.englishteacher.levels.LevelsPreferences;

public class DBHelper extends OrmLiteSqliteOpenHelper implements DBInterface {
    /**
     * Created on the first getHelper call and reused for the life of the process.
     */
    private static volatile DBHelper instance;

    public static synchronized DBHelper getHelper() {
        if (instance == null) {
            instance = new DBHelper();
        }
        return instance;
    }

    /**
     * Any SQLException from DAO construction is logged, and the fields it did not reach stay null.
     */
    private DBHelper() {
        super(MainApplication.getContext(), DATABASE_NAME, null, DATABASE_VERSION);
        try {
            enDao = new EnDao(connectionSource);
            ruDao = new RuDao(connectionSource);
            relDao = new RelDao(connectionSource);
            irrDao = new IrrDao(connectionSource);
            // Opening here runs onCreate or onUpgrade at once, while the DAOs above are already
            // set.
            getWritableDatabase();
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
    }

    /**
     * Empties only the word, translation and pair tables, leaving irregular verbs and loaded
     * subtitles in place.
     */
    public void clear() {
        try {
            TableUtils.clearTable(connectionSource, TranslationWord.class);
            TableUtils.clearTable(connectionSource, ForeignWord.class);
            TableUtils.clearTable(connectionSource, PairWord.class);
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // Creates the five tables before FileHelper.importDbFile and irrDao.onCreate, since both
        // run against this schema.
        try {
            TableUtils.createTable(connectionSource, ForeignWord.class);
            TableUtils.createTable(connectionSource, TranslationWord.class);
            TableUtils.createTable(connectionSource, PairWord.class);
            TableUtils.createTable(connectionSource, IrregularVerb.class);
            TableUtils.createTable(connectionSource, LoadedSubtitle.class);
            FileHelper.importDbFile();
            irrDao.onCreate();
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
    }

    /**
     * Static so that onUpgrade can run it on the database it is handed, with no reopen through
     * this helper.
     */
    public static void deleteEmptyRelations(SQLiteDatabase db) {
        //delete pairs pointing to missing words, then all words which haven't relation to any other
        db.execSQL("DELETE FROM " + REL + " WHERE " + RUSSIAN + " NOT IN (" + "SELECT " + ID + " FROM " + RU + ") OR " + ENGLISH + " NOT IN (" + "SELECT " + ID + " FROM " + EN + ")");
        // Runs after the pair cleanup, so a word whose only pair was just removed is dropped in
        // the same pass. For example, pair (en 5, ru 9) with ru 9 missing is deleted, and then en
        // 5 goes too if it had no other pair.
        db.execSQL("DELETE FROM " + EN + " WHERE " + ID + " NOT IN (" + "SELECT " + ENGLISH + " FROM " + REL + ")");
        db.execSQL("DELETE FROM " + RU + " WHERE " + ID + " NOT IN (" + "SELECT " + RUSSIAN + " FROM " + REL + ")");

    }

    /**
     * Convenience form that runs the cleanup on this helper's writable database.
     */
    public void deleteEmptyRelations() {
        deleteEmptyRelations(this.getWritableDatabase());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Every block runs when oldVersion is below its threshold, so an old install replays all
        // later steps in order. The blocks up to threshold 45 share this try, and an SQLException
        // skips the rest of them. The blocks from 47 on sit outside it and still run.
        try {
            if (oldVersion < 12) {
                irrDao.executeRawNoArgs("ALTER TABLE irregularverb ADD COLUMN base INTEGER DEFAULT(1);");
                // Follows the ALTER so that setDiffIrrs can use the new base column.
                irrDao.setDiffIrrs();
            }
            if (oldVersion < 13)
                migrateSamples(9);
            if (oldVersion < 16)
                migrateSamples(10);
            if (oldVersion < 17)
                migrateSamples(11);
            if (oldVersion < 19)
                migrateSamples(12);
            // Each migrateSamples call moves sample numbers down one step, so two calls move them
            // down two.
            if (oldVersion < 21) {
                migrateSamples(13);
                migrateSamples(13);
            }
            if (oldVersion < 22) {
                FileHelper.importDbFile();
                TableUtils.clearTable(connectionSource, IrregularVerb.class);
                irrDao.executeRawNoArgs("ALTER TABLE irregularverb ADD COLUMN wrong VARCHAR;");
                irrDao.onCreate();
            }
            if (oldVersion < 24) {
                migrateSamples(14);
                migrateSamples(14);
            }
            if (oldVersion < 25) {
                enDao.executeRawNoArgs("ALTER TABLE " + EN + " ADD COLUMN " + SEQUENCE + " INTEGER DEFAULT(1);");
                ruDao.executeRawNoArgs("ALTER TABLE " + RU + " ADD COLUMN " + SEQUENCE + " INTEGER DEFAULT(1);");
            }
            if (oldVersion < 27)
                migrateSamples(15);
            if (oldVersion < 31) {
                enDao.executeRawNoArgs("ALTER TABLE " + EN + " ADD COLUMN " + KNOW_BUTTON + " INTEGER DEFAULT(1);");
                ruDao.executeRawNoArgs("ALTER TABLE " + RU + " ADD COLUMN " + KNOW_BUTTON + " INTEGER DEFAULT(1);");
            }
            if (oldVersion < 33) {
                for (int i = 1; i <= 15; i++) {
                    LevelSave levelSave = new LevelSave(i);
                    // Clamps saved time at 0, so 200000 becomes 0 rather than -100000.
                    int savedTime = levelSave.getSavedTime() - 5 * 60 * 1000;
                    if (savedTime < 0) savedTime = 0;
                    int target = LevelsPreferences.getIntTime(i);
                    // Reduces the target only when it is above 600000, so 900000 becomes 600000
                    // while 600000 stays as is.
                    if (target > 600 * 1000) target = target - 5 * 60 * 1000;
                    LevelsPreferences.putTime(i, target);
                    // Progress drops by 100 with a floor of 0, and the other saved values are
                    // written back unchanged.
                    int progress = levelSave.getProgress() - 100;
                    if (progress < 0) progress = 0;
                    levelSave.save(levelSave.getStar(), levelSave.getErrors(), levelSave.getAnswers(), savedTime, progress);
                }
            }
            if (oldVersion < 34) {
                TableUtils.clearTable(connectionSource, IrregularVerb.class);
                irrDao.onCreate();
            }
            if (oldVersion < 35) {
                // One level from 16 to 30 with a grade above 0 is enough to set the flag, so the
                // loop stops at the first one.
                for (int i = 16; i <= 30; i++) {
                    if (LevelsPreferences.getGrade(i) > 0) {
                        LevelsPreferences.put("MEDIUM_LEVEL_BILLING_2", true);
                        break;
                    }
                }
                for (int i = 1; i <= 28; i++) {
                    long count = enDao.queryBuilder().where().eq(SAMPLE, i).countOf();
                    // A sample counts as loaded only with more than 50 foreign words, so 51 gives
                    // true and 50 gives false.
                    boolean mark = count > 50;
                    SDPreferences.put("SAMPLE_" + i, mark);
                }
                SDPreferences.put("SAMPLE_29", false);
                SDPreferences.put("SAMPLE_30", false);
                relDao.executeRawNoArgs("ALTER TABLE " + REL + " ADD COLUMN " + CONTEXT + " VARCHAR;");
                enDao.executeRawNoArgs("ALTER TABLE " + EN + " ADD COLUMN " + ADDED_IN + " VARCHAR DEFAULT('5.4.3');");
            }
            if (oldVersion < 37) {
                DeleteBuilder<ForeignWord, Integer> deleteBuilder = enDao.deleteBuilder();
                // Removes foreign words whose text contains a doubled apostrophe.
                deleteBuilder.where().like(WORD, "%''%");
                deleteBuilder.delete();
            }
            if (oldVersion < 38) {
                // Inverse ratings below 0 are reset to 1, and other values stay.
                enDao.executeRawNoArgs("UPDATE " + EN + " SET " + I_RATING + " = 1 WHERE " + I_RATING + " < 0;");
                ruDao.executeRawNoArgs("UPDATE " + RU + " SET " + I_RATING + " = 1 WHERE " + I_RATING + " < 0;");
            }
            if (oldVersion < 39) {
                ruDao.executeRawNoArgs("ALTER TABLE " + RU + " ADD COLUMN " + ADDED_IN + " VARCHAR DEFAULT('5.4.3');");
                // Rows that hold an empty string in the earlier added-in column get the same value
                // as the new column's default.
                enDao.executeRawNoArgs("UPDATE " + EN + " SET " + ADDED_IN + " = '5.4.3' WHERE " + ADDED_IN + " = '';");
                ruDao.executeRawNoArgs("UPDATE " + RU + " SET " + ADDED_IN + " = '5.4.3' WHERE " + ADDED_IN + " = '';");
            }
            if (oldVersion < 40) {
                ruDao.executeRawNoArgs("ALTER TABLE " + RU + " ADD COLUMN " + UPDATED_IN + " INTEGER;");
                enDao.executeRawNoArgs("ALTER TABLE " + EN + " ADD COLUMN " + UPDATED_IN + " INTEGER;");
            }
            if (oldVersion < 41) {
                FileHelper.importDbFile();
            }
            if (oldVersion < 42) {
                ruDao.executeRawNoArgs("ALTER TABLE " + RU + " ADD COLUMN " + FAVORITE + " INTEGER;");
            }
            if (oldVersion < 43) {
                // In SQL, '''' is a single apostrophe, so both statements strip every apostrophe
                // from words that contain one. The first statement goes through enDao but updates
                // the RU table.
                enDao.executeRawNoArgs("UPDATE " + RU + " SET " + WORD + " = replace(" + WORD + ", '''', '' ) WHERE " + WORD + " LIKE '%''%';");
                enDao.executeRawNoArgs("UPDATE " + EN + " SET " + WORD + " = replace(" + WORD + ", '''', '' ) WHERE " + WORD + " LIKE '%''%';");
            }
            if (oldVersion < 44) {
                // Runs the orphan cleanup right after apostrophe stripping on the database being
                // upgraded.
                deleteEmptyRelations(db);
            }
            if (oldVersion < 45) {
                // Strips square brackets from EN_TRANSCRIPTION and round brackets from
                // TRANSCRIPTION.
                enDao.executeRawNoArgs("UPDATE " + EN + " SET " + EN_TRANSCRIPTION + " = replace(" + EN_TRANSCRIPTION + ", '[', '' ) WHERE " + EN_TRANSCRIPTION + " LIKE '%[%';");
                enDao.executeRawNoArgs("UPDATE " + EN + " SET " + EN_TRANSCRIPTION + " = replace(" + EN_TRANSCRIPTION + ", ']', '' ) WHERE " + EN_TRANSCRIPTION + " LIKE '%]%';");
                enDao.executeRawNoArgs("UPDATE " + EN + " SET " + TRANSCRIPTION + " = replace(" + TRANSCRIPTION + ", '(', '' ) WHERE " + TRANSCRIPTION + " LIKE '%(%';");
                enDao.executeRawNoArgs("UPDATE " + EN + " SET " + TRANSCRIPTION + " = replace(" + TRANSCRIPTION + ", ')', '' ) WHERE " + TRANSCRIPTION + " LIKE '%)%';");
            }
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
        if (oldVersion < 47) {
            // Words with a null text are deleted first, so the cleanup that follows also drops
            // their pairs and any partner left alone.
            db.execSQL("DELETE FROM " + EN + " WHERE " + WORD + " IS NULL");
            db.execSQL("DELETE FROM " + RU + " WHERE " + WORD + " IS NULL");
            deleteEmptyRelations(db);
            // Null context and transcription values become empty strings.
            db.execSQL("UPDATE " + REL + " SET " + CONTEXT + " = '' WHERE " + CONTEXT + " IS NULL;");
            db.execSQL("UPDATE " + EN + " SET " + TRANSCRIPTION + " = '' WHERE " + TRANSCRIPTION + " IS NULL;");
            db.execSQL("UPDATE " + EN + " SET " + EN_TRANSCRIPTION + " = '' WHERE " + EN_TRANSCRIPTION + " IS NULL;");
        }

        if (oldVersion < 49) {
            try {
                // Creates the subtitle table for installs that predate it. A failure here is only
                // printed, and the next blocks still run.
                TableUtils.createTable(connectionSource, LoadedSubtitle.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 50) {
            // The defaults tag every existing row with its language, ru for the translation table
            // and en for the foreign one.
            db.execSQL("ALTER TABLE " + RU + " ADD COLUMN " + LANG + " VARCHAR DEFAULT('ru');");
            db.execSQL("ALTER TABLE " + EN + " ADD COLUMN " + LANG + " VARCHAR DEFAULT('en');");
        }

        if (oldVersion < 51) {
            db.execSQL("ALTER TABLE " + RU + " ADD COLUMN " + TAGS + " VARCHAR DEFAULT('');");
            db.execSQL("ALTER TABLE " + EN + " ADD COLUMN " + TAGS + " VARCHAR DEFAULT('');");

            // Turns the old checkbox and spinner settings into filter strings added to the saved
            // set. For example, favorite on, both language checkboxes at their true defaults and
            // spinner 3 add favorite, from:en, to:ru and pos:3. Spinner 0 adds no pos filter.
            Set<String> filters = FilterPrefs.INSTANCE.getEnableFilters();

            if (SDPreferences.getBoolean("SETTINGS_FAVORITE_CHECKBOX", false)) {
                filters.add("favorite");
            }
            if (SDPreferences.getBoolean("ENGLISH_CHECKBOX_STATUS", true)) {
                filters.add("from:en");
            }
            if (SDPreferences.getBoolean("RUSSIAN_CHECKBOX", true)) {
                filters.add("to:ru");
            }
            int pos = SDPreferences.getInt("SETTINGS_POS_SPINNER", 0);
            if (pos > 0) {
                filters.add("pos:"+pos);
            }

            FilterPrefs.INSTANCE.saveEnableFilters(filters);
        }

    }

    /**
     * Shifts sample numbers from the given one up to 30 down by one. The loop goes in ascending
     * order, so each row moves exactly once. For example, with 13, a 13 becomes 12 before the 14s
     * become 13, and a 30 becomes 29. Rows already at sample minus one merge with the moved ones.
     * The statement goes through irrDao but updates the EN table, and FileHelper.importDbFile runs
     * afterwards.
     */
    private void migrateSamples(int sample) throws SQLException {
        for (int i = sample; i < 31; i++) {
            irrDao.executeRawNoArgs("UPDATE " + EN + " SET " + SAMPLE + " = " + (i - 1) + " WHERE " + SAMPLE + " = " + i + ";");
        }
        FileHelper.importDbFile();
    }

    public EnDao getForeignDao() {
        return enDao;
    }

    public RuDao getTranslationDao() {
        return ruDao;
    }

    public IrrDao getIrrDao() {
        return irrDao;
    }

    /**
     * Adds the pair without marking any new word as a favorite.
     */
    public synchronized Integer addWord(final Notation notation) {
        return addWord(notation, false);
    }

    /**
     * Looks up both words by text and part of speech, then creates only what is missing, all in
     * one transaction. With both words missing, it creates both plus the pair. With one missing,
     * it creates that word and the pair. With both present, it adds the pair unless one already
     * exists. Returns the foreign word id, or null for an existing pair or an SQLException. The
     * favorite flag only reaches newly created words.
     */
    public synchronized Integer addWord(final Notation notation, boolean favorite) {
        try {
            return TransactionManager.callInTransaction(connectionSource, new Callable<Integer>() {
                @Override
                public Integer call() throws SQLException {
                    ForeignWord foreignWord = enDao.queryFor(notation.english, notation.partOfSpeech);
                    TranslationWord translationWord = ruDao.queryFor(notation.russian, notation.partOfSpeech);
                    if (translationWord == null) {
                        if (foreignWord == null) {
                            foreignWord = new ForeignWord(notation);
                            foreignWord.changeFavorite(favorite);
                            enDao.create(foreignWord);
                        }
                        TranslationWord trWord = new TranslationWord(notation);
                        trWord.changeFavorite(favorite);
                        ruDao.create(trWord);
                        relDao.create(new PairWord(foreignWord, trWord, notation.context));
                    } else if (foreignWord == null) {
                        foreignWord = new ForeignWord(notation);
                        foreignWord.changeFavorite(favorite);
                        enDao.create(foreignWord);
                        relDao.create(new PairWord(foreignWord, translationWord, notation.context));
                    } else if (relDao.queryFor(foreignWord.getId(), translationWord.getId()) != null)
                        return null;
                    else {
                        relDao.create(new PairWord(foreignWord, translationWord, notation.context));
                    }
                    return foreignWord.getId();
                }
            });
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
        return null;
    }

    /**
     * Counts the rows of the named table. The count is read by the column label COUNT(*) that this
     * query produces.
     */
    public int size(String table) {
        String query = "SELECT COUNT(*) FROM " + table + ";";
        Cursor cursor = getWritableDatabase().rawQuery(query, null);
        cursor.moveToFirst();
        int number = cursor.getInt(cursor.getColumnIndex("COUNT(*)"));
        cursor.close();
        return number;
    }

    /**
     * Takes the number of days since LAST_DATE, which defaults to today so a first run gives 0
     * days. It saves today, then subtracts those days from every rating in both tables and raises
     * anything below 1 back to 1. For example, rating 4 after 6 days becomes -2, then 1. The clamp
     * has to run after the subtraction.
     */
    public void decrementRatings() {
        String today = DateTime.format(new Date());
        int daysBetween = DateTime.daysBetween(SDPreferences.getString("LAST_DATE", today), today);
        SDPreferences.put("LAST_DATE", today);
        String[] updates = {
                "UPDATE " + EN + " SET " + RATING + " = " + RATING + " - " + daysBetween + ";",
                "UPDATE " + EN + " SET " + RATING + " = 1 WHERE " + RATING + " < 1;",
                "UPDATE " + RU + " SET " + RATING + " = " + RATING + " - " + daysBetween + ";",
                "UPDATE " + RU + " SET " + RATING + " = 1 WHERE " + RATING + " < 1;"};
        for (String s : updates) {
            getWritableDatabase().execSQL(s);
        }

    }

    /**
     * A null id gives null. The name EN selects the foreign table, and any other name selects the
     * translation table.
     */
    public Word getWordById(Integer id, String table) {
        if (id == null) return null;
        if (table.equals(EN)) return enDao.queryFor(id.intValue());
        else return ruDao.queryFor(id.intValue());
    }

    /**
     * Finds the pair to drop by matching the translation's text while walking translations and
     * pairs in step. This relies on the i-th translation belonging to the i-th pair. Only the
     * first match is removed, and no match removes nothing but orphans. The final cleanup drops
     * either word if that pair was its last.
     */
    public void delete(Word word, Word translation) {
        List<PairWord> pairs = new ArrayList<>(word.getWordPairs());
        int i = 0;
        for (Word trWord : word.getTranslations()) {
            if (trWord.getWord().equals(translation.getWord())) {
                relDao.deleteRel(pairs.get(i));
                break;
            }
            ++i;
        }
        deleteEmptyRelations(getWritableDatabase());
    }

    /**
     * The word removes itself through deleteSelf. The cleanup then drops the pairs that pointed to
     * it and any partner left alone.
     */
    public void delete(Word word) {
        word.deleteSelf();
        deleteEmptyRelations(getWritableDatabase());
    }

    /**
     * Deletes the foreign words of one sample. The cleanup then removes their pairs and the
     * translations used by no other pair. Finally the SAMPLE_ flag for that sample is set to
     * false.
     */
    public void deleteSample(String sample) {
        try {
            DeleteBuilder<ForeignWord, Integer> deleteBuilder = enDao.deleteBuilder();
            deleteBuilder.where().eq(SAMPLE, sample);
            deleteBuilder.delete();
            deleteEmptyRelations(getWritableDatabase());
            SDPreferences.put("SAMPLE_" + sample, false);
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
    }

    public RelDao getRelDao() {
        return relDao;
    }

    /**
     * Created once in the constructor and shared by the migrations and the word operations.
     */
    private EnDao enDao;
    private RuDao ruDao;
    private RelDao relDao;
    private IrrDao irrDao;
}
