/*
 * Shared base for the exercise scorers: subclasses adjust score themselves, then call correct or
 * falseAnswer to move the word's rating, track the right-answer streak and bump the answer
 * counters in preferences, and isBest to store a new record.
 */
package kurs.englishteacher.teacher.statistics

import android.app.Activity
import android.view.View
import kurs.englishteacher.SDPreferences
import kurs.englishteacher.db.model.Word

abstract class Statistics internal constructor(
    protected var activity: Activity?,
    protected var view: View?
) {
    var score = 0
    open var sequence = 0
    var attempt = 0
    internal fun correct(count: Int, entry: Word) {
        var count = count
        if (count == 0) count = 1
        sequence++
        count += sequence
        // The streak is added before its cap of 25 applies, so at sequence 25 each answer adds 26
        // and the streak is set back to 25 afterwards.
        if (count > entry.word.length * 15) count = entry.word.length * 15
        SDPreferences.put(STATISTICS_TRUE_ANSWERS, SDPreferences.getInt(STATISTICS_TRUE_ANSWERS, 0) + 1)
        entry.increaseRating(count, activity, view)
        attempt()
        if (sequence > 25) sequence = 25
    }

    internal fun falseAnswer(count: Int, entry: Word) {
        var count = count
        sequence = 0
        if (count == 0) count = 1
        // A miss on a 4-letter word costs at most 40, and at least 1 when count is 0.
        if (count > entry.word.length * 10) count = entry.word.length * 10
        score -= count
        if (score < 0) score = 0
        entry.increaseRating(-count, activity, view)
        attempt()
    }

    internal fun isBest(key: String) {
        val record = SDPreferences.getInt(key, 0)
        if (score > record) {
            SDPreferences.put(key, score)
        }
    }

    internal fun attempt() {
        SDPreferences.put(STATISTICS_ANSWERS, SDPreferences.getInt(STATISTICS_ANSWERS, 0) + 1)
    }

    fun resetAttempt() {
        attempt = 0
    }

    companion object {
        const val STATISTICS_ANSWERS = "TRUE_ANSWER_COUNTER"
        const val STATISTICS_TRUE_ANSWERS = "STATISTICS_TRUE_ANSWERS"
    }
}
