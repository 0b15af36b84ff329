/*
 * Mirrors EnDao for translation-side words. Failures go to MainApplication.exception, and a
 * fallback value is returned instead. refreshTranslations walks the word's pairs in the opposite
 * direction, loading each English side through DBHelper's foreign DAO. Distinct-column queries
 * list the stored languages, tags, parts of speech and sample numbers. updateWord sends sample
 * words to the FullDBHelper database and keeps all others in this table.
 */
package kurs.englishteacher.db.dao;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kurs.englishteacher.MainApplication;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.FullDBHelper;
import kurs.englishteacher.db.model.PairWord;
import kurs.englishteacher.db.model.TranslationWord;

public class RuDao extends WordDao<TranslationWord> {

    public RuDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, TranslationWord.class);
    }

    @Override
    public void updateWord(TranslationWord word) {
        try {
            if (word.isSample())
                FullDBHelper.getHelper().update(word);
            else
                super.update(word);
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
    }

    public List<String> getLangs() {
        List<String> list = new ArrayList<>();
        try {
            // Only the lang column is selected, one row per distinct value, and the enum name of
            // each is collected.
            for (TranslationWord word : queryBuilder()
                    .selectColumns("lang")
                    .distinct()
                    .query()) {
                list.add(word.getLang().name());
            }
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
        return list;
    }

    public Set<String> getTags() {
        Set<String> tags = new HashSet<>();
        try {
            for (TranslationWord word : queryBuilder()
                    .selectColumns("tags")
                    .distinct()
                    .query()) {
                // Each distinct tags value is split on commas into the set, so a tag repeated
                // across rows appears once.
                for (String tag : word.getTagSet()) tags.addAll(Arrays.asList(tag.split(",")));
            }
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
        return tags;
    }

    public List<Integer> getPos() {
        List<Integer> list = new ArrayList<>();
        try {
            for (TranslationWord word : queryBuilder()
                    .selectColumns("part_of_speech")
                    .distinct()
                    .query()) {
                list.add(word.getPartOfSpeech());
            }
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
        return list;
    }

    public List<Integer> getSamples() {
        List<Integer> list = new ArrayList<>();
        try {
            for (TranslationWord word : queryBuilder()
                    .selectColumns("sample")
                    .distinct()
                    .query()) {
                // Sample 0 is skipped, so only nonzero sample numbers are returned.
                if (word.getSample() != 0) list.add(word.getSample());
            }
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
        return list;
    }

    /**
     * Returns 0 on failure, where EnDao's refresh returns -1.
     */
    @Override
    public int refresh(TranslationWord word) {
        try {
            return super.refresh(word);
        } catch (SQLException e) {
            MainApplication.exception(e, "");
            return 0;
        }
    }

    /**
     * Unlike EnDao.queryForAll, the words returned here do not have their translations loaded.
     * Null is returned on failure.
     */
    @Override
    public List<TranslationWord> queryForAll() {
        try {
            return super.queryForAll();
        } catch (SQLException e) {
            MainApplication.exception(e, "");
            return null;
        }
    }

    /**
     * A missing id returns null. A found word gets its English translations loaded before it is
     * returned.
     */
    public TranslationWord queryFor(int id) {
        try {
            final TranslationWord word = super.queryForId(id);
            if (word == null) return null;
            refreshTranslations(word);
            return word;
        } catch (SQLException e) {
            MainApplication.exception(e, "");
            return null;
        }
    }

    /**
     * Single quotes are doubled as in EnDao; translations are not loaded.
     */
    @Override
    public TranslationWord queryFor(String word, int part_of_speech) {
        try {
            return queryBuilder()
                    .where()
                    .eq("part_of_speech", part_of_speech)
                    .and()
                    .eq("word", word.replace("'", "''"))
                    .queryForFirst();
        } catch (SQLException e) {
            MainApplication.exception(e, "");
            return null;
        }
    }

    /**
     * Replaces the word's translations with the English side of each pair. Each one is refreshed
     * first so it carries its stored columns. A word with no pairs ends up with an empty list.
     */
    public void refreshTranslations(TranslationWord word) {
        List translations = new ArrayList<>();
        for (PairWord pair : word.getWordPairs()) {
            //noinspection unchecked
            DBHelper.getHelper().getForeignDao().refresh(pair.getEnglish());
            translations.add(pair.getEnglish());
        }
        word.setTranslations(translations);
    }
}
