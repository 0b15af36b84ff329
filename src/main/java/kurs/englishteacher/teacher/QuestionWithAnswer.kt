/*
 * Pairs a question word with one correct answer and looks up the PairWord that links them, trying
 * the Russian side when the question is foreign and the English side otherwise. When
 * wrongAnswersCount is given, it fills wrongAnswers with copies of words from WordSelector. The
 * context property reads and persists the note on that link.
 */
package kurs.englishteacher.teacher

import kurs.englishteacher.db.DBHelper
import kurs.englishteacher.db.model.ForeignWord
import kurs.englishteacher.db.model.PairWord
import kurs.englishteacher.db.model.Word
import java.io.Serializable
import java.util.ArrayList

class QuestionWithAnswer(val question: Word, val answer: Word, var wrongAnswersCount: Int? = null) : Serializable {
    var wrongAnswers: ArrayList<Word> = ArrayList()
        set(value) {
            field = value
            wrongAnswersCount = value.size
        }
    private var relation : PairWord? = null

    val answersCount: Int
        get() = wrongAnswers.size

    /**
     * relation stays null when no pair matched in init, and then both accessors throw.
     */
    var context: String
        get() = relation!!.context
        set(context) {
            relation!!.context = context
            DBHelper.getHelper().relDao.update(relation)
        }

    init {
        for (pair in question.wordPairs) {
            if (isEn && pair.russian.id == answer.id) {
                relation = pair
                break
            } else if (!isEn && pair.english.id == answer.id) {
                relation = pair
                break
            }
        }

        wrongAnswersCount?.let { WordSelector.getWrongAnswers(it, answer, question).forEach { wrongAnswers.add(it.copy()) } }
    }

    /**
     * A getter with no backing field, so init can use it even though it is declared later.
     */
    val isEn: Boolean
        get() = question is ForeignWord

    fun copy(): QuestionWithAnswer {
        // The constructor fetches new wrong answers, and these are then replaced by copies of this
        // instance's list.
        val copy = QuestionWithAnswer(question.copy(), answer.copy(), wrongAnswersCount)
        val answers = ArrayList<Word>()
        wrongAnswers.forEach { answers.add(it.copy()) }
        copy.wrongAnswers = answers
        // the copied list keeps the original count
        copy.wrongAnswersCount = wrongAnswersCount

        return copy
    }
}
