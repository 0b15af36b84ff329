/*
 * Data access for foreign-language words, built on the shared WordDao base. Each query passes a
 * SQLException to MainApplication.exception and returns a fallback (null, an empty list, 0 or -1)
 * instead of throwing. Methods that return full words call refreshTranslations, which loads the
 * Russian side of each linked PairWord through DBHelper's translation DAO and stores those objects
 * on the word. Distinct-column queries list the stored languages, parts of speech, sample numbers
 * and tags. Sample words are written to the FullDBHelper database and all other words to this
 * DAO's table.
 */
package kurs.englishteacher.db.dao;

import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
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
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.db.model.PairWord;

public class EnDao extends WordDao<ForeignWord> {

    public EnDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ForeignWord.class);
    }

    /**
     * Looks up by primary key. A missing row returns null without touching translations; a found
     * row comes back with its translations loaded.
     */
    public ForeignWord queryFor(int id) {
        try {
            final ForeignWord word = super.queryForId(id);
            if (word == null) return null;
            refreshTranslations(word);
            return word;
        } catch (SQLException e) {
            MainApplication.exception(e, "");
            return null;
        }
    }

    @Override
    public ForeignWord queryFor(String word, int part_of_speech) {
        // Each single quote is doubled before the comparison, so "don't" is compared as "don''t".
        // Only the first matching row is returned, and its translations are not loaded.
        final String newWord = word.replace("'", "''");
        try {
            return queryBuilder()
                    .where()
                    .eq("word", newWord)
                    .and()
                    .eq("part_of_speech", part_of_speech)
                    .queryForFirst();
        } catch (SQLException e) {
            MainApplication.exception(e, "");
            return null;
        }
    }

    /**
     * Matches the word exactly as given, bound as a parameter. Each result gets its translations
     * loaded. Returns null on failure.
     */
    public List<ForeignWord> queryFor(String word) {
        try {
            final List<ForeignWord> list =
                    queryBuilder()
                            .where()
                            .eq("word", new SelectArg(word))
                            .query();
            for (ForeignWord foreignWord : list) {
                refreshTranslations(foreignWord);
            }
            return list;
        } catch (SQLException e) {
            MainApplication.exception(e, "");
            return null;
        }
    }

    /**
     * Returns every row whose word column matches the name, across all parts of speech, with
     * single quotes doubled as in queryFor(String, int). Each word comes back with its
     * translations loaded.
     */
    public List<ForeignWord> getAllVariants(String name) {
        final String word = name.replace("'", "''");
        List<ForeignWord> list = new ArrayList<>();
        try {
            list = queryBuilder()
                    .where()
                    .eq("word", word)
                    .query();
            for (ForeignWord foreignWord : list) {
                refreshTranslations(foreignWord);
            }
            return list;
        } catch (SQLException e) {
            // A failed query leaves list as the empty list created above, so this path returns an
            // empty list rather than null.
            MainApplication.exception(e, "");
            if (list == null) {
                return new ArrayList<>();
            } else {
                return list;
            }
        }
    }

    /**
     * Returns the count from the base refresh, or -1 when it fails, so a failure can be told apart
     * from 0.
     */
    @Override
    public int refresh(ForeignWord word) {
        try {
            return super.refresh(word);
        } catch (SQLException e) {
            MainApplication.exception(e, "");
            return -1;
        }
    }

    @Override
    public List<ForeignWord> queryForAll() {
        try {
            final List<ForeignWord> list = super.queryForAll();
            for (ForeignWord word : list) {
                refreshTranslations(word);
            }
            return list;
        } catch (SQLException e) {
            MainApplication.exception(e, "");
            return null;
        }
    }

    public int size() {
        try {
            return (int) countOf();
        } catch (SQLException e) {
            MainApplication.exception(e, "");
            return 0;
        }
    }

    /**
     * Replaces the word's translation list with the Russian side of each of its pairs. Each one is
     * refreshed before it is added, so the added object carries its columns as stored in the
     * database. A word with no pairs ends up with an empty list.
     */
    public void refreshTranslations(ForeignWord word) {
        List translations = new ArrayList<>();
        for (PairWord pair : word.getWordPairs()) {
            //noinspection unchecked
            DBHelper.getHelper().getTranslationDao().refresh(pair.getRussian());
            translations.add(pair.getRussian());
        }
        word.setTranslations(translations);
    }

    /**
     * Uses the same favorite and rating-below-1000 filter as getAllFavorites, so the count matches
     * that list's size when both succeed.
     */
    public int getFavoritesCount() {
        try {
            return (int) queryBuilder()
                    .where()
                    .eq("favorite", true)
                    .and()
                    .lt("rating", 1000)
                    .countOf();
        } catch (SQLException e) {
            MainApplication.exception(e, "");
            return 0;
        }
    }

    public List<ForeignWord> getAllFavorites() {
        try {
            final List<ForeignWord> list =
                    queryBuilder().
                            where().
                            eq("favorite", true)
                            .and()
                            .lt("rating", 1000)
                            .query();
            for(ForeignWord word: list) {
                refreshTranslations(word);
            }
            return list;
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
        // Reached only after a failed query, so callers get null here, not an empty list.
        return null;
    }

    /**
     * Only the lang column is selected, so each returned object has just that field set. DISTINCT
     * gives one entry per stored language, and the enum name of each is collected.
     */
    public List<String> getLangs() {
        List<String> list = new ArrayList<>();
        try {
            for (ForeignWord word : queryBuilder()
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

    public List<Integer> getPos() {
        List<Integer> list = new ArrayList<>();
        try {
            for (ForeignWord word : queryBuilder()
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

    /**
     * A sample value of 0 is left out, so only nonzero sample numbers are listed.
     */
    public List<Integer> getSamples() {
        List<Integer> list = new ArrayList<>();
        try {
            for (ForeignWord word : queryBuilder()
                    .selectColumns("sample")
                    .distinct()
                    .query()) {
                if (word.getSample() != 0) list.add(word.getSample());
            }
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
        return list;
    }

    /**
     * One tags value can hold several comma-separated tags, and the set merges repeats. For
     * example, rows "a,b" and "b,c" give {a, b, c}.
     */
    public Set<String> getTags() {
        Set<String> tags = new HashSet<>();
        try {
            for (ForeignWord word : queryBuilder()
                    .selectColumns("tags")
                    .distinct()
                    .query()) {
                for (String tag : word.getTagSet()) tags.addAll(Arrays.asList(tag.split(",")));
            }
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
        return tags;
    }

    /**
     * Marks every row with this word and part of speech as favorite. The word is bound as a
     * parameter.
     */
    public void setFavourite(String word_name, int part_of_speech) {
        try {
            UpdateBuilder<ForeignWord, Integer> builder = updateBuilder();
            // Every row with this word and part of speech is updated, so duplicate rows all become
            // favorites. Unlike queryFor(String, int), quotes are not doubled here.
            builder.where().eq("word", new SelectArg(word_name)).and().eq("part_of_speech", part_of_speech);
            builder.updateColumnValue("favorite", true);
            builder.update();
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
    }

    @Override
    public void updateWord(ForeignWord word) {
        try {
            if (word.isSample())
                FullDBHelper.getHelper().update(word);
            else
                super.update(word);
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
    }
}
