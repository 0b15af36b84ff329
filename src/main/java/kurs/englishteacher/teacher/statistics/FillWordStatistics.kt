/*
 * Scores a fill-in-words round against a penalty unit size: wrong tries and help cut score by
 * multiples of it, each found word adds its length, and complete or next ends the round by
 * shifting every entry's rating and clearing attempt.
 */
package kurs.englishteacher.teacher.statistics

import android.app.Activity
import android.view.View
import kurs.englishteacher.SDPreferences
import kurs.englishteacher.db.model.ForeignWord

class FillWordStatistics(activity: Activity, view: View) : Statistics(activity, view) {
    private val size: Int

    init {
        // With nothing stored, size is 5, so a wrong try costs 5 and help costs 10.
        size = SDPreferences.getInt("FILL_WORDS_SIZE", 0) + 5
        score = SDPreferences.getInt(FILL_WORD_SCORE, 0)
    }

    fun incAttempt() {
        if (score > size) {
            score -= size
        } else score = 0
        attempt += 1
    }

    fun next(entries: List<ForeignWord>) {
        score = score / 2
        for (entry in entries) {
            // With size 5 and 2 tries, each rating drops by 25 / 2 + 2 = 14.
            entry.increaseRating(-(size * size) / 2 - attempt, activity, view)
        }
        attempt = 0
    }

    fun help() {
        if (score > size * 2) {
            score -= size * 2
        } else score = 0
    }

    fun word(word: String) {
        score += word.length
        if (score < 0) score = 0
        SDPreferences.put(Statistics.STATISTICS_TRUE_ANSWERS, SDPreferences.getInt(Statistics.STATISTICS_TRUE_ANSWERS) + 1)
        attempt()
        isBest(FILL_WORD_RECORD)
    }

    fun complete(entries: List<ForeignWord>) {
        for (entry in entries) {
            entry.increaseRating(size * size / 2 - attempt, activity, view)
        }
        score += size * 2
        attempt = 0
    }

    companion object {
        const val FILL_WORD_SCORE = "FILL_WORD_SCORE"
        const val FILL_WORD_RECORD = "FILL_WORD_RECORD"
    }
}
