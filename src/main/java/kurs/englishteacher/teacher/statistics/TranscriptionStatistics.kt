/*
 * Scores transcription answers, where a hint both costs points and halves the next correct reward
 * through the hint divisor.
 */
package kurs.englishteacher.teacher.statistics

import android.app.Activity
import android.view.View
import kurs.englishteacher.SDPreferences
import kurs.englishteacher.db.model.ForeignWord

class TranscriptionStatistics(activity: Activity, view: View) : Statistics(activity, view) {
    private var hint = 1
    fun trueAnswer(entry: ForeignWord) {
        // Transcription length 6 and word length 4 give (4 + 4) / 2 = 4, or 2 after a hint.
        val answerCount = (entry.enTranscription.length - 2 + entry.word.length) / hint / 2
        hint = 1
        score += answerCount
        isBest(TRANSCRIPTIONS_RECORD)
        correct(answerCount, entry)
    }

    fun falseAnswer(entry: ForeignWord) {
        falseAnswer((entry.enTranscription.length - 2) * 2, entry)
    }

    fun hint(entry: ForeignWord) {
        val answerCount = 5
        falseAnswer(answerCount, entry)
        hint = 2
        // After falseAnswer's fixed 5, score loses the transcription length minus 2 again.
        val scoreCount = entry.enTranscription.length - 2
        score -= scoreCount
    }

    companion object {
        const val TRANSCRIPTIONS_SCORE = "TRANSCRIPTIONS_SCORE"
        const val TRANSCRIPTIONS_RECORD = "TRANSCRIPTIONS_RECORD"
    }

    init {
        score = SDPreferences.getInt(TRANSCRIPTIONS_SCORE, 0)
    }
}
