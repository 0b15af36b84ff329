/*
 * Picks quiz words from the enword or ruword table by a weighted random draw. getQuestion and
 * getWrongAnswers build a filter from sample numbers, excluded ids and excluded words. They turn
 * that filter into a SQL fragment that starts with " FROM" and pass it to getId(String). That
 * method sums inverse_rating over the matching rows and walks the rows until a random threshold is
 * crossed, so rows with a higher inverse_rating are drawn more often. The answered-id sets passed
 * in by callers are read here but never changed.
 */
package kurs.englishteacher.levels;

import android.database.Cursor;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import kurs.englishteacher.MainApplication;
import kurs.englishteacher.db.FullDBHelper;
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.db.model.Word;

@SuppressWarnings({"RawUseOfParameterizedType", "rawtypes"})
class LevelsIdFinder {
    // Chooses the table for the next question with equal odds; both the exclusion set and the
    // returned word follow this choice.
    private static String getTable() {
        String table;
        Random random = new Random();
        if (random.nextBoolean()) {
            table = "enword";
        } else {
            table = "ruword";
        }
        return table;
    }

    public static Word getQuestion(String lastWord, int sample, Set<Integer> ruAnswered,
                                   Set<Integer> enAnswered, boolean timer) {
        String table = getTable();
        Set<Integer> answered;
        // Answered ids are kept per table, so only the set that belongs to the chosen table is
        // used as the id exclusion.
        if (table.equals("enword")) {
            answered = enAnswered;
        } else {
            answered = ruAnswered;
        }
        HashSet<String> exclude_words = new HashSet<>();
        // The previous word is excluded by its text rather than by id, so it cannot be asked twice
        // in a row even from the other table.
        exclude_words.add(lastWord);
        ArrayList<Integer> samples = new ArrayList<>();
        // With the timer the whole block of samples up to sample is used. For sample 25, 24 / 10 *
        // 10 = 20, so the samples are 21 to 25; sample 10 gives 1 to 10. Without the timer only
        // sample itself is used.
        if (timer) {
            int minSample = (sample - 1) / 10 * 10;
            while (++minSample <= sample) {
                samples.add(minSample);
            }
        } else {
            samples.add(sample);
        }
        Integer wordId;
        wordId = getId(table, samples, answered, exclude_words);
        // getId returns null when no row passes the filters, and the caller then gets no question
        // at all.
        if (wordId == null) {
            return null;
        }
        return FullDBHelper.getHelper().getWordById(wordId, table);
    }

    // Builds ten choices: nine wrong words with distinct text plus correctAnswer, in shuffled
    // order. Wrong words come from the same table as correctAnswer, and every translation of
    // question is excluded, so no other correct translation is offered as a wrong one.
    public static ArrayList<Word> getWrongAnswers(Word correctAnswer, Word question, int sample) {
        String table;
        ArrayList<Word> answers = new ArrayList<>();
        if (correctAnswer instanceof ForeignWord) {
            table = "enword";
        } else {
            table = "ruword";
        }

        HashSet<String> exclude_words = new HashSet<>();

        for (Word word : question.getTranslations()) {
            exclude_words.add(word.getWord());
        }
        // Stays empty, so the wrong answers are filtered by word text only.
        HashSet<Integer> exclude_ids = new HashSet<>();

        int partOfSpeach = correctAnswer.getPartOfSpeech();
        // Upper edge of the ten-sample block: sample 25 gives (24 / 10 + 1) * 10 = 30, so the
        // block is 21 to 30.
        int maxSample = ((sample - 1) / 10 + 1) * 10;
        // The part-of-speech filter is used only when more than 20 candidates in the block share
        // it. Otherwise each draw spans all ten samples of the block, for example 21 to 30 when
        // sample is 25.
        boolean samePartOfSpeech = getPOSCount(partOfSpeach, table,
                exclude_ids, exclude_words, maxSample) > 20;

        while (answers.size() < 9) {
            Integer wrongVariantId;
            if (samePartOfSpeech) {
                wrongVariantId = getIdFor(partOfSpeach, table,
                        exclude_ids, exclude_words, maxSample);
            } else {
                ArrayList<Integer> samples = new ArrayList<>();
                for (int i = maxSample - 9; i <= maxSample; i++) {
                    samples.add(i);
                }
                wrongVariantId = getId(table, samples, exclude_ids, exclude_words);
            }
            Word wrongVariant = FullDBHelper.getHelper().getWordById(wrongVariantId, table);
            // An accepted word is added to exclude_words, so later draws skip it. This text check
            // also drops any draw whose word equals one that was already accepted.
            boolean containSame = false;
            for (Word word : answers) {
                if (word.getWord().equals(wrongVariant.getWord())) {
                    containSame = true;
                    break;
                }
            }
            if (!containSame) {
                exclude_words.add(wrongVariant.getWord());
                answers.add(wrongVariant);
            }
        }
        // The correct answer is appended last, and the shuffle then gives it a random position
        // among the ten.
        answers.add(correctAnswer);
        Collections.shuffle(answers);
        return answers;
    }

    // Counts rows in the block (maxSample - 10, maxSample] with the given part of speech. If the
    // query fails it reports the error and returns 0.
    private static int getPOSCount(int partOfSpeach, String table, HashSet<Integer> exclude_ids,
                                   HashSet<String> exclude_words, int maxSample) {
        try {
            return (int) FullDBHelper.getHelper().getQueryBuilder(table).where().eq("part_of_speech", partOfSpeach)
                    .and().le("sample", maxSample)
                    .and().gt("sample", maxSample - 10).and().notIn("_id", exclude_ids.toArray()).and().notIn("word", exclude_words.toArray())
                    .countOf();
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
        return 0;
    }


    private static int getIdFor(int partOfSpeach, String table,
                                Set<Integer> exclude_ids, Set<String> exclude_words, int maxSample) {
        // Applies the same filter as getPOSCount, but renders it to a WHERE clause and draws from
        // it instead of counting.
        Where where = null;
        try {
            where = FullDBHelper.getHelper().getQueryBuilder(table)
                    .where().eq("part_of_speech", partOfSpeach)
                    .and().le("sample", maxSample).and().gt("sample", maxSample - 10)
                    .and().notIn("_id", exclude_ids.toArray())
                    .and().notIn("word", exclude_words.toArray());
        } catch (SQLException exception) {
            MainApplication.exception(exception, "");
        }
        // If rendering throws SQLException, the error is reported and the fragment stays " FROM
        // table" with no filter.
        String sql = " FROM " + table;
        try {
            //noinspection ConstantConditions
            sql = " FROM " + table + " WHERE " + where.getStatement();
        } catch (SQLException exception) {
            MainApplication.exception(exception, "");
        }
        return getId(sql);
    }

    // Filters by a list of samples instead of by part of speech. On SQLException the fragment
    // falls back to the whole table.
    private static Integer getId(String table, List<Integer> sample, Set<Integer> exclude_ids, Set<String> exclude_words) {
        String sql = " FROM " + table;
        try {
            sql = " FROM " + table + " WHERE " + FullDBHelper.getHelper().getQueryBuilder(table).where()
                    .in("sample", sample.toArray())
                    .and().notIn("_id", exclude_ids.toArray())
                    .and().notIn("word", exclude_words.toArray()).getStatement();

        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
        return getId(sql);
    }

    // sql must begin with a space and FROM, because it is appended to both select lists, and both
    // queries then see the same rows. The total is scaled by 1000 and truncated, since
    // Random.nextInt needs an int bound, which gives a resolution of 0.001 in inverse_rating.
    private static Integer getId(String sql) {
        double inverseRatingSum;
        Integer wordId;
        String query = "SELECT sum(inverse_rating) " + sql;
        Cursor cursor = FullDBHelper.getHelper().getWritableDatabase().rawQuery(query, null);
        cursor.moveToFirst();
        inverseRatingSum =
                cursor.getDouble(cursor.getColumnIndex("sum(inverse_rating)"));
        inverseRatingSum = inverseRatingSum * 1000;
        cursor.close();
        query = "SELECT inverse_rating, _id" + sql;
        cursor = FullDBHelper.getHelper().getWritableDatabase().rawQuery(query, null);
        cursor.moveToFirst();
        double currentSum = 0;
        // With no matching rows the sum is 0, which Random.nextInt rejects as a bound; the query
        // and database size are logged and no id is returned.
        if (inverseRatingSum == 0.) {
            FirebaseCrashlytics.getInstance().log(sql + "DBSize: " + FullDBHelper.getHelper().getSize());
            cursor.close();
            return null;
        }
        // Example: rows with inverse_rating 0.5, 1.5 and 2.0 give a bound of 4000. A draw of 1800
        // gives a threshold of 1.8, the running sum goes 0.5 and then 2.0, and the id of the
        // second row is returned. The threshold is always below the total, and the loop relies on
        // that to stop within the rows.
        Integer rand = new Random().nextInt((int) inverseRatingSum);
        double threshold = rand.doubleValue();
        threshold = threshold / 1000;
        int inverseRatingIndex = cursor.getColumnIndex("inverse_rating");
        int wordIndex = cursor.getColumnIndex("_id");
        while (true) {
            currentSum += cursor.getDouble(inverseRatingIndex);
            if (currentSum >= threshold) {
                wordId = cursor.getInt(wordIndex);
                break;
            }
            cursor.moveToNext();
        }
        cursor.close();
        return wordId;
    }
}
