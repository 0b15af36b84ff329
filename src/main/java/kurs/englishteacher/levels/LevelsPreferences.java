/*
 * Stores per-level quiz results in preferences under a key prefix followed by the level number,
 * for example TEST_LEVEL_GRADE_7 for level 7. The put methods for time, answer time, finish errors
 * and grade replace the stored value only when the new one is better, while putSave simply
 * overwrites the saved progress. The theme methods scan the fifteen levels of a theme, from 15 ×
 * (theme − 1) + 1 to 15 × theme, so theme 2 covers levels 16 to 30, and combine their grades or
 * times.
 */
package kurs.englishteacher.levels;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kurs.englishteacher.DateTime;
import kurs.englishteacher.SDPreferences;

public class LevelsPreferences extends SDPreferences {
    private static final String TEST_LEVEL_TIME = "TEST_LEVEL_TIME_";
    private static final String TEST_LEVEL_FINISH_ERRORS = "TEST_LEVEL_FINISH_ERRORS_";
    private static final String TEST_LEVEL_STAR = "TEST_LEVEL_STAR_";
    private static final String TEST_LEVEL_GRADE = "TEST_LEVEL_GRADE_";
    private static final String TEST_LEVEL_ERRORS = "TEST_LEVEL_ERRORS_";
    private static final String TEST_LEVEL_ANSWERS = "TEST_LEVEL_ANSWERS_";
    private static final String TEST_LEVEL_ANSWER_TIME = "TEST_LEVEL_ANSWER_TIME_";
    private static final String TEST_LEVEL_PROGRESS = "TEST_LEVEL_PROGRESS_";
    private static final String TEST_LEVEL_SAVE = "TEST_LEVEL_SAVE_";

    /**
     * Returns the private preferences file named LEVELS_DATA.
     */
    public static SharedPreferences getPreferences() {
        return context.getSharedPreferences("LEVELS_DATA", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the smallest answer time. A stored 0 counts as no record yet, so the first value is
     * always written.
     */
    public static void putAnswerTime(int level, int answerTime) {
        if (getInt(TEST_LEVEL_ANSWER_TIME + level) > answerTime ||
                getInt(TEST_LEVEL_ANSWER_TIME + level) == 0) {
            put(TEST_LEVEL_ANSWER_TIME + level, answerTime);
        }
    }

    /**
     * Uses the same rule as putAnswerTime for the level's total time: the lower value wins, and 0
     * means unset.
     */
    public static void putTime(int level, int time) {
        if (getInt(TEST_LEVEL_TIME + level) > time || getInt(TEST_LEVEL_TIME + level) == 0) {
            put(TEST_LEVEL_TIME + level, time);
        }
    }

    /**
     * A missing value reads as 1000 here, so the first result below 1000 is stored and later only
     * fewer errors replace it. getFinishErrors reads a missing value as 0 instead.
     */
    public static void putFinishErrors(int level, int finishErrors) {
        if (getInt(TEST_LEVEL_FINISH_ERRORS + level, 1000) > finishErrors) {
            put(TEST_LEVEL_FINISH_ERRORS + level, finishErrors);
        }
    }

    public static void putGrade(int level, int grade) {
        // Only a higher grade is written, so this call never lowers the stored grade.
        if (getInt(TEST_LEVEL_GRADE + level) < grade) put(TEST_LEVEL_GRADE + level, grade);
    }

    /**
     * Положить сохранение
     */
    static void putSave(int level, LevelSave levelSave) {
        // The five values share the level number as key suffix and are read back by getSave,
        // getStar, getErrors, getAnswers and getProgress.
        put(TEST_LEVEL_SAVE + level, levelSave.getSavedTime());
        put(TEST_LEVEL_STAR + level, levelSave.getStar());
        put(TEST_LEVEL_ERRORS + level, levelSave.getErrors());
        put(TEST_LEVEL_ANSWERS + level, levelSave.getAnswers());
        put(TEST_LEVEL_PROGRESS + level, levelSave.getProgress());
    }

    /**
     * Counts the graded levels n of the theme and maps the count: below 10 gives 5 + n, 10 to 13
     * gives 14, and 14 or 15 gives 15. For example, 3 graded levels give 8 and 12 give 14.
     */
    public static int getCount(int theme) {
        Set<Integer> set = new HashSet<>();
        for (int i = ((theme - 1) * 15) + 1; i < theme * 15 + 1; i++) {
            if (getGrade(i) != 0) {
                set.add(i);
            }
        }

        return set.size() < 10 ? 5 + set.size() : set.size() < 14 ? 14 : 15;
    }

    /**
     * Counts the theme's levels that have a nonzero grade.
     */
    public static int getCompletedCount(int theme) {
        Set<Integer> set = new HashSet<>();
        for (int i = ((theme - 1) * 15) + 1; i < theme * 15 + 1; i++) {
            if (getGrade(i) != 0) {
                set.add(i);
            }
        }

        return set.size();
    }

    /**
     * Sums the stored best times of the theme's levels; a level without a record adds 0.
     */
    public static int getAllTime(int theme) {
        int result = 0;
        for (int i = ((theme - 1) * 15) + 1; i < theme * 15 + 1; i++) {
            result += getIntTime(i);
        }

        return result;
    }

    /**
     * Counts the theme's levels whose best grade is above 3.
     */
    public static int getACount(int theme) {
        Set<Integer> set = new HashSet<>();
        for (int i = ((theme - 1) * 15) + 1; i < theme * 15 + 1; i++) {
            if (getGrade(i) > 3) {
                set.add(i);
            }
        }

        return set.size();
    }

    /**
     * Formats the smallest recorded time among the theme's levels and skips zeros as unset.
     * Returns an empty string when no level has a time.
     */
    public static String getBestTime(int theme) {
        List<Integer> results = new ArrayList<>();
        for (int i = ((theme - 1) * 15) + 1; i < theme * 15 + 1; i++) {
            if (getIntTime(i) != 0) {
                results.add(getIntTime(i));
            }
        }

        if (results.isEmpty()) {
            return "";
        } else {
            Integer min = Collections.min(results);
            return DateTime.TIME_FORMAT.format(new Date((min)));

        }

    }

    static int getStar(int level) {
        return getInt(TEST_LEVEL_STAR + level);
    }

    public static int getGrade(int level) {
        return getInt(TEST_LEVEL_GRADE + level);
    }

    static String getTime(int level) {
        return DateTime.TIME_FORMAT.format(getInt(TEST_LEVEL_TIME + level));
    }

    public static int getFinishErrors(int level) {
        return getInt(TEST_LEVEL_FINISH_ERRORS + level, 0);
    }

    static int getAnswers(int level) {
        return getInt(TEST_LEVEL_ANSWERS + level, 0);
    }

    static int getProgress(int level) {
        return getInt(TEST_LEVEL_PROGRESS + level, 0);
    }

    static int getErrors(int level) {
        return getInt(TEST_LEVEL_ERRORS + level, 0);
    }

    public static int getAnswerTime(int level) {
        return getInt(TEST_LEVEL_ANSWER_TIME + level);
    }

    public static int getIntTime(int level) {
        return getInt(TEST_LEVEL_TIME + level);
    }

    static int getSave(int level) {
        return getInt(TEST_LEVEL_SAVE + level);
    }

}
