/*
 * Scores question answers: hints and misses cut score and rating and break the streak, while
 * trueAnswer weighs word length against current rating, divides by prior hints and passes the
 * rating part to correct.
 */
package kurs.englishteacher.teacher.statistics

import android.app.Activity
import android.view.View
import kurs.englishteacher.SDPreferences
import kurs.englishteacher.db.model.Word
import kotlin.math.sqrt

class QuestionStatistics(activity: Activity, view: View) : Statistics(activity, view) {
    fun hint(entry: Word) {
        attempt += 1
        // Each extra hint costs one more, so a second hint takes 2 from rating and score.
        entry.increaseRating(-attempt, activity, view)
        sequence = 0
        score -= attempt
        if (score < 0) score = 0
    }

    fun trueAnswer(entry: Word, answerLength: Int) {
        // Word length 5, rating 5 and answerLength 4 give 100 / 5 + 4 = 24; with no hints and
        // sequence 3, score gains 27, capped at 10 per letter.
        var count = (20.0 * entry.word.length / sqrt((entry.rating + 20).toDouble())
                + answerLength).toInt()
        val answerCount = count / (attempt + 1)
        count = (count + sequence) / (attempt + 1)
        if (count > 10 * entry.word.length.toDouble()) count = entry.word.length * 10
        if (count == 0) count = 1
        score += count
        attempt = 0
        isBest()
        correct(answerCount, entry)
    }

    fun trueVariant(entry: Word, question: String) {
        val questionScore = 20 * entry.word.length / sqrt((entry.rating + 20).toDouble())
        entry.increaseRating((questionScore.toInt() + question.length) / (attempt + 1),
                activity, view)
    }

    fun falseAnswer(entry: Word) {
        // Rating 30 on a 5-letter word gives 30 / 5 * 3 / 2 = 9.
        val answerCount = entry.rating / entry.word.length * 3 / 2
        attempt = 0
        falseAnswer(answerCount, entry)
    }

    private fun isBest() {
        val sequenceRecord = SDPreferences.getInt(QUESTIONS_SEQUENCE_RECORD, 0)
        if (sequence > sequenceRecord) {
            SDPreferences.put(QUESTIONS_SEQUENCE_RECORD, sequence)
        }
        isBest(QUESTIONS_RECORD)
    }

    companion object {
        const val QUESTIONS_SCORE = "QUESTIONS_SCORE"
        const val QUESTIONS_RECORD = "QUESTIONS_RECORD"
        const val QUESTIONS_SEQUENCE = "Q_CURRENT_SEQUENCE"
        const val QUESTIONS_SEQUENCE_RECORD = "BEST_IN_A_ROW"
    }

    init {
        attempt = 0
        score = SDPreferences.getInt(QUESTIONS_SCORE, 0)
        sequence = SDPreferences.getInt(QUESTIONS_SEQUENCE, 0)
    }
}
