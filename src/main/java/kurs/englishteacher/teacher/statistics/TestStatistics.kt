/*
 * Scores multiple-choice tests, where attempt starts at 1 and grows with each wrong pick: right
 * picks reward choice count and the timer value, wrong picks penalise both question and chosen
 * answer, and the streak is saved whenever it changes.
 */
package kurs.englishteacher.teacher.statistics

import android.app.Activity
import android.view.View
import kurs.englishteacher.SDPreferences
import kurs.englishteacher.teacher.QuestionWithAnswer
import kotlin.math.sqrt

class TestStatistics(activity: Activity?, view: View?) : Statistics(activity, view) {
    override var sequence: Int
        get() = super.sequence
        set(value) {
            super.sequence = value
            SDPreferences.put(TESTS_SEQUENCE, value)
        }

    fun trueAnswer(questionWithAnswer: QuestionWithAnswer, timer: Int) {
        val word = questionWithAnswer.question.word
        // Four choices, a first try and timer 10 give 16 - 1 + 5 = 20.
        val add = (4 * questionWithAnswer.answersCount - attempt + timer / 2
        )
        attempt = 1
        var count = add
        if (count < 0) count = 1
        if (count > word.length * 15) count = 15 * word.length
        score += count
        isBest(TESTS_RECORD)
        correct(count, questionWithAnswer.question)
        questionWithAnswer.answer.increaseRating(count, activity, view)
        SDPreferences.put(TESTS_SEQUENCE, sequence)
    }

    fun falseAnswer(questionWithAnswer: QuestionWithAnswer, startRating: Int) {
        // With startRating 100 and four choices a miss costs 200, then 400 on the next miss, as
        // attempt is raised afterwards.
        val count = ((20
                * (sqrt(startRating.toDouble()) + 30)
                * attempt / questionWithAnswer.answersCount).toInt())
        attempt++
        questionWithAnswer.answer.increaseRating(-count, activity, view)
        falseAnswer(count, questionWithAnswer.question)
    }

    companion object {
        const val TESTS_SCORE = "TESTS_SCORE"
        const val TESTS_RECORD = "TESTS_RECORD"
        private val TESTS_SEQUENCE = "TESTS_SEQUENCE"
    }

    init {
        attempt = 1
        sequence = SDPreferences.getInt(TESTS_SEQUENCE)
        score = SDPreferences.getInt(TESTS_SCORE, 0)
    }
}
