/*
 * Reads a separate, larger word database through ORMLite, with a lazily created shared instance
 * that reset discards. onCreate creates no tables, so the schema comes only from the upgrade steps
 * and whatever already exists on disk. Lookups fetch foreign words by text, by part of speech or
 * by sample. They attach translations by refreshing each pair's partner, and they flag the
 * returned words as samples. The update methods write edited words back, and the irregular verb
 * DAO is built on first use.
 */
package kurs.englishteacher.db;

import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kurs.englishteacher.MainApplication;
import kurs.englishteacher.db.dao.EnDao;
import kurs.englishteacher.db.dao.IrrDao;
import kurs.englishteacher.db.dao.RuDao;
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.db.model.IrregularVerb;
import kurs.englishteacher.db.model.PairWord;
import kurs.englishteacher.db.model.TranslationWord;
import kurs.englishteacher.db.model.Word;

public class FullDBHelper extends OrmLiteSqliteOpenHelper implements DBInterface {

    private static volatile FullDBHelper instance;

    public static synchronized FullDBHelper getHelper() {
        if (instance == null) {
            instance = new FullDBHelper();
        }
        return instance;
    }

    /**
     * The next getHelper call builds a new helper and, with it, new DAOs.
     */
    public static synchronized void reset(){
        instance = null;
    }

    /**
     * Builds irrDao on first call, which the constructor does not do. An SQLException gives an
     * empty list.
     */
    public List<IrregularVerb> getAllIrregulars(){
        try {
            if (irrDao == null){
                irrDao = new IrrDao(connectionSource);
            }
            return irrDao.queryForAll();
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
        return new ArrayList<>();
    }

    /**
     * Only the foreign and translation DAOs are created here. A failure is logged and leaves them
     * null.
     */
    private FullDBHelper() {
        super(MainApplication.getContext(), FULL_DATABASE_NAME, null, FULL_DB_VERSION);
        try {
            enDao = new EnDao(connectionSource);
            ruDao = new RuDao(connectionSource);
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Thresholds 4 and 5 share this try, while 6 and 7 run outside it and still apply if they
        // throw.
        try {
            if (oldVersion < 4)
                ruDao.executeRawNoArgs("ALTER TABLE " + RU + " ADD COLUMN " + FAVORITE + " INTEGER DEFAULT(1);");
            if (oldVersion < 5)
                db.execSQL("UPDATE " + REL + " SET " + CONTEXT + " = '' WHERE " + CONTEXT + " IS NULL;");
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }

        if(oldVersion < 6){
            db.execSQL("ALTER TABLE " + RU + " ADD COLUMN " + LANG + " VARCHAR DEFAULT('ru');");
            db.execSQL("ALTER TABLE " + EN + " ADD COLUMN " + LANG + " VARCHAR DEFAULT('en');");
        }
        if(oldVersion < 7){
            db.execSQL("ALTER TABLE " + EN + " ADD COLUMN " + TAGS + " VARCHAR DEFAULT('');");
            db.execSQL("ALTER TABLE " + RU + " ADD COLUMN " + TAGS + " VARCHAR DEFAULT('');");
        }
    }

    /**
     * Doubles each apostrophe before matching, so can't is compared as can''t. Returns the first
     * match for the text and part of speech, with translations refreshed from its pairs. Returns
     * null when nothing matches or on an SQLException.
     */
    public ForeignWord getWord(String word, int pos){
        word = word.replace("'", "''");
        ForeignWord foreignWord = null;
        try {
            foreignWord = enDao.queryBuilder().where().eq(WORD, word).and()
                    .eq(P_O_S, pos).queryForFirst();
            if(foreignWord != null){
                List<TranslationWord> translations = new ArrayList<>();
                for (PairWord pairWord : foreignWord.getWordPairs()) {
                    // Pairs carry only a reference to the translation, so refresh fills its fields
                    // before it is attached.
                    ruDao.refresh(pairWord.getRussian());
                    translations.add(pairWord.getRussian());
                }
                foreignWord.setTranslations(translations);
                foreignWord.setSample(true);
            }
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
        return foreignWord;
    }

    /**
     * Same as getWord but for every part of speech. The sample flag is set outside the try, so
     * words found before a failing refresh are still flagged.
     */
    public List<ForeignWord> getWords(String word){
        word = word.replace("'", "''");
        List<ForeignWord> words = new ArrayList<>();
        try {
            words = enDao.queryBuilder().where().eq(WORD, word).query();
            for (ForeignWord foreignWord : words) {
                List<TranslationWord> translations = new ArrayList<>();
                for (PairWord pairWord : foreignWord.getWordPairs()) {
                    ruDao.refresh(pairWord.getRussian());
                    translations.add(pairWord.getRussian());
                }
                foreignWord.setTranslations(translations);
            }
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
        for (ForeignWord foreignWord : words) {
            foreignWord.setSample(true);
        }
        return words;
    }

    /**
     * Flags every word of the given sample. An SQLException gives an empty list.
     */
    public List<ForeignWord> getSample(String sample){
        List<ForeignWord> list = new ArrayList<>();
        try {
            list = enDao.queryBuilder().where().eq(SAMPLE, sample).query();
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
        for (ForeignWord foreignWord : list) {
            foreignWord.setSample(true);
        }
        return list;
    }

    /**
     * Loads every foreign row and counts the resulting list. Returns 0 on an SQLException.
     */
    public long getSize(){
        try {
            return enDao.queryBuilder().query().size();
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
        return 0;
    }

    /**
     * EN gives the foreign builder, and any other name gives the translation builder.
     */
    public QueryBuilder getQueryBuilder(String table){
        if(table.equals(EN)) return enDao.queryBuilder();
        else return ruDao.queryBuilder();
    }

    public void refresh(TranslationWord word) {
        ruDao.refresh(word);
    }

    public void update(ForeignWord enWord) {
        try {
            enDao.update(enWord);
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
    }

    public void update(TranslationWord ruWord) {
        try {
            ruDao.update(ruWord);
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
    }

    /**
     * Loads the word from the named table and its counterparts from its pairs, flagging all of
     * them as samples. A missing id is logged to Crashlytics with an e_ or r_ prefix for the
     * table and gives null.
     */
    public Word getWordById(int id, String table) {
        // Raw list, because it holds translation words on one branch and foreign words on the
        // other.
        List list = new ArrayList<>();
        Word word;
        if(table.equals(EN)){
            word = enDao.queryFor(id);
            if(word == null) {
                FirebaseCrashlytics.getInstance().log("e_id:" + id);
                return null;
            }
            for (PairWord pairWord : word.getWordPairs()) {
                // Each counterpart is flagged as a sample and refreshed before it is added to the
                // list.
                TranslationWord ruWord = pairWord.getRussian();
                ruWord.setSample(true);
                ruDao.refresh(ruWord);
                list.add(ruWord);
            }
        }
        else {
            word = ruDao.queryFor(id);
            if(word == null) {
                FirebaseCrashlytics.getInstance().log("r_id:" + id);
                return null;
            }
            for (PairWord pairWord : word.getWordPairs()) {
                ForeignWord enWord = pairWord.getEnglish();
                enWord.setSample(true);
                enDao.refresh(enWord);
                list.add(enWord);
            }
        }
        word.setTranslations(list);
        word.setSample(true);
        return word;
    }

    private EnDao enDao;
    private RuDao ruDao;
    private IrrDao irrDao;
}
