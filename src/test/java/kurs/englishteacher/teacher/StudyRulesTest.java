/*
 * Checks the core rules behind the quizzes directly, without any screens. It covers the day count
 * used to lower ratings and the weighted random word draw. The draw must favour low ratings, skip
 * learned words and obey the saved filters. It also covers the transcription draw and the sample
 * each exam level draws from. Words are created through the database helper. Private static or
 * instance fields are reached by reflection where the rule has no public handle.
 */
package kurs.englishteacher.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.TimeZone;

import kurs.englishteacher.AppTest;
import kurs.englishteacher.DateTime;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.db.model.Lang;
import kurs.englishteacher.db.model.Notation;
import kurs.englishteacher.fragments.main.settings.filter.FilterPrefs;

import org.junit.Test;

/**
 * The rules the quizzes rest on: the weighted draw and the learning filter, the transcription
 * draw's repeat guard and the exam levels' samples.
 */
public class StudyRulesTest extends AppTest {

    private static ForeignWord add(String en, String ru, String enTranscription, int ratingShift) {
        // Adds a word pair with its transcription, then reloads it through the DAO by the returned
        // id, so the rating change below acts on the stored row.
        Integer id = DBHelper.getHelper().addWord(new Notation(en, ru, 2, "", enTranscription, "", Lang.en, Lang.ru));
        ForeignWord word = DBHelper.getHelper().getForeignDao().queryFor(id);
        word.increaseRating(ratingShift, null, null);
        return word;
    }

    /** Ratings fall by the days since the last start, also across a daylight-saving change. */
    @Test
    public void daysBetweenCountsWholeDaysAcrossDaylightSaving() throws Exception {
        // The shared static date format is reached by reflection so its time zone can be set for
        // this one check.
        Field field = DateTime.class.getDeclaredField("DATE_FORMAT");
        field.setAccessible(true);
        SimpleDateFormat format = (SimpleDateFormat) field.get(null);
        TimeZone zone = format.getTimeZone();
        // A zone with daylight saving time: the two dates below span its spring change, 47 hours
        // instead of 48, so counting by 24-hour blocks would give 1 instead of 2.
        format.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            assertEquals(2, DateTime.daysBetween("2024-03-30", "2024-04-01"));
        } finally {
            // The format is static and shared, so its zone is restored even if the assertion
            // fails.
            format.setTimeZone(zone);
        }
    }

    @Test
    public void drawIsWeightedByInverseRatingAndSkipsLearnedAndFilteredWords() {
        ForeignWord weak = add("cat", "кошка", "", -200);      // rating 1
        ForeignWord strong = add("dog", "собака", "", 385);    // rating 500
        ForeignWord learned = add("house", "дом", "", 2000);   // rating >= 1000: learned
        int weakCount = 0;
        // 200 draws with no previous word and no excluded ids.
        for (int i = 0; i < 200; i++) {
            Integer id = RandomIdFinder.INSTANCE.getRandomIdForQuestion("enword", "", new HashSet<>(), null);
            assertTrue(id != learned.getId());
            if (id == weak.getId()) weakCount++;
        }
        // Inverse weights of 1 and 500 give the weak word about 500/501 of the draws, around 199
        // of 200, so more than 180 holds with a wide margin.
        assertTrue(weakCount > 180);
        // the word asked just before is not drawn again
        assertEquals(strong.getId(), (int) RandomIdFinder.INSTANCE.getRandomIdForQuestion("enword", "cat", new HashSet<>(), null));

        // the favourites filter leaves only favourites
        strong.changeFavorite(true);
        // The favourite flag is written to the database, where the filtered draw reads it.
        strong.updateSelf();
        // Saves the enabled filters, source language English and favourites only, which the next
        // draws use.
        FilterPrefs.INSTANCE.saveEnableFilters(new HashSet<>(Arrays.asList("from:en", "favorite")));
        for (int i = 0; i < 20; i++) {
            assertEquals(strong.getId(), (int) RandomIdFinder.INSTANCE.getRandomIdForQuestion("enword", "", new HashSet<>(), null));
        }
    }

    @Test
    public void transcriptionDrawDoesNotRepeatThePreviousWord() {
        add("cat", "кошка", "[kæt]", 0);
        add("dog", "собака", "[dɒɡ]", 0);
        // Without a transcription this word is never drawn, and "cat" is passed as the previous
        // word, so "dog" is the only candidate on every draw.
        add("tree", "дерево", "", 0);
        for (int i = 0; i < 20; i++) {
            assertEquals("dog", WordSelector.INSTANCE.getTranscription("cat").getWord());
        }
    }

    private static int sample(int level) throws Exception {
        // The field is private in the levels manager, so it is read by reflection from the manager
        // built for each level.
        Field sample = kurs.englishteacher.levels.LevelsQuestionManager.class.getDeclaredField("sample");
        sample.setAccessible(true);
        return sample.getInt(QuestionManager.Companion.getLevelManager(level));
    }

    @Test
    public void examLevelsDrawTheirOwnDifficultysSamples() throws Exception {
        // Called only for its effect of creating the helper before any level manager is built.
        DBHelper.getHelper();
        // the exam of each difficulty takes the last sample of that difficulty, like initLevelManager
        assertEquals(10, sample(15));
        assertEquals(20, sample(30));
        assertEquals(12, sample(18));
    }
}
