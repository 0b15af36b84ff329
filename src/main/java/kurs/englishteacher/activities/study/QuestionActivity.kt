/*
 * A vocabulary quiz screen that shows one word and checks the typed translation against all of the
 * word's stored translations. onCreate sets up the views and statistics, then nextWord loads the
 * first question. For English words, nextWord also starts a background lookup that fills in the
 * transcription and usage examples. The check button has two roles, chosen by its label: it checks
 * an answer, or it moves on once a hint has revealed the whole word. firstError, tipWord and
 * statistics.attempt are per-question state, and each new word from nextWord resets firstError and
 * tipWord.
 */
package kurs.englishteacher.activities.study

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.Toast
import com.google.gson.Gson
import com.welretro.smartbook.shared.preferences.SBKey
import com.welretro.smartbook.shared.preferences.SharedPrefs
import dagger.hilt.android.AndroidEntryPoint
import java.util.Random
import javax.inject.Inject
import kurs.englishteacher.Core
import kurs.englishteacher.MainApplication
import kurs.englishteacher.R
import kurs.englishteacher.SDPreferences
import kurs.englishteacher.StringParser
import kurs.englishteacher.Util
import kurs.englishteacher.db.model.ForeignWord
import kurs.englishteacher.fragments.main.settings.TeacherSettingsActivity
import kurs.englishteacher.makeVisible
import kurs.englishteacher.setInvisible
import kurs.englishteacher.teacher.QuestionManager
import kurs.englishteacher.teacher.statistics.QuestionStatistics
import kurs.englishteacher.translating.YandexWordTranslator
import kurs.englishteacher.views.CleanableEditText

@AndroidEntryPoint(BaseTeacherActivity::class)
class QuestionActivity : Hilt_QuestionActivity() {

    /**
     * Index of the translation whose letters the hint button reveals, picked at random for each
     * question so hints always follow the same translation.
     */
    private var tipWord = 0
    /**
     * Set on the first wrong check so that a question is penalised and animated only once, however
     * many wrong tries follow.
     */
    private var firstError = false

    private lateinit var checkButton: Button
    private lateinit var answerEditText: CleanableEditText

    @Inject lateinit var prefs: SharedPrefs

    override fun getView(): Int = R.layout.question
    override val name: String
        get() = "QuestionActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initCommonElements()
        // Statistics must exist before nextWord runs, because nextWord ends with updateStatistics.
        statistics = QuestionStatistics(this, pointsTextView!!)
        initFavoriteCheckBox()
        nextWord(true)
        initBanner()
    }

    private fun initCommonElements() {
        checkButton = findViewById(R.id.question_check_button)
        answerEditText = findViewById(R.id.question_answer_edit_text)

        val isKeyboardCheckbox = SDPreferences.getBoolean("SETTINGS_KEYBOARD_CHECKBOX", false)

        // The visible-password variation changes how keyboards treat the field, and is used only
        // when the keyboard setting is on.
        if (isKeyboardCheckbox)
            answerEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD

        checkButton.setOnClickListener { processCheckButton() }
        helpButton?.setOnClickListener { processHintButton() }
    }

    private fun updateStatistics() {
        updateScore()
        if (pointsTextView != null) {
            pointsTextView!!.text = String.format(getString(R.string.score), statistics.score)
        }
    }

    /**
     * Skipping a word counts as a false answer before the next one is shown.
     */
    override fun next() {
        (statistics as QuestionStatistics).falseAnswer(questionWithAnswer.question)
        nextWord(false)
    }

    override fun initQuestionManager() {
        questionManager = QuestionManager(false, 0)
    }

    fun getQuestion(): Boolean {
        // Returns false and leaves the current question unchanged when the manager has nothing
        // left to ask.
        questionWithAnswer = questionManager.getQuestionWithAnswer()?.copy() ?: return false
        backgroundGradient.setColor(questionWithAnswer.question.indicator)
        return true
    }

    private fun nextWord(start: Boolean) {
        // With no question left, the activity closes, and the toast uses the application context
        // because this activity is finishing.
        if (!getQuestion()) {
            finish()
            Toast.makeText(MainApplication.getContext(), "Word had not been found", Toast.LENGTH_LONG).show()
            return
        }

        firstError = false
        speakerButton.visibility = if (questionWithAnswer.isEn) View.VISIBLE else View.GONE

        //zufällige Übersetzung zum ermitteln des ersten Buchstabens
        tipWord = Random().nextInt(questionWithAnswer.question.translations.size)
        questionTextView.text = StringParser.upperCaseFirst(questionWithAnswer.question.word)
        transcriptionLabel.text = questionWithAnswer.question.transcription()
        partOfSpeechTextView.text = questionWithAnswer.question.partOfSpeechText
        answerEditText.setText(null)

        if (favoriteCheckBox != null)
            favoriteCheckBox!!.isChecked = questionWithAnswer.question.isFavorite == true

        if (questionWithAnswer.isEn) {
            // Captures the current question so the async callback writes its results to the
            // question it was started for, even if the user has moved on by then.
            val finalQuestionWithAnswer = questionWithAnswer
            Core.execute(
                {
                    YandexWordTranslator(questionWithAnswer.question.word, "en", "ru")
                        .translate()
                }, {response ->
                    if (response != null) {
                        if (response.variants.isNotEmpty()) {
                            val question = finalQuestionWithAnswer.question as ForeignWord
                            // A null transcription makes this test false, so only an empty one is
                            // replaced, and it is wrapped in brackets.
                            if (question.enTranscription?.isEmpty() == true) {
                                if (response.variants[0].transcription.isNotEmpty())
                                    question.enTranscription =
                                        "[" + response.variants[0].transcription + "]"
                            }
                            // Examples are fetched only when the question has no context yet, so
                            // existing context is kept.
                            if (finalQuestionWithAnswer.context.isEmpty())
                                finalQuestionWithAnswer.context = response.getExamples(
                                    finalQuestionWithAnswer.question.partOfSpeechText,
                                    finalQuestionWithAnswer.answer.word
                                )
                        }

                        // Shows the context only if the same question is still on screen;
                        // otherwise the result stays on the old object.
                        if (finalQuestionWithAnswer.question.id == questionWithAnswer.question.id)
                            context?.text = finalQuestionWithAnswer.context
                    }
                })
            if (prefs.getBool(SBKey.SETTINGS_AUTO_TTS, false) == true) {
                speak(questionWithAnswer)
            }
        }
        updateStatistics()
    }

    private fun processCheckButton() {
        // A label of "next" is set only by the hint path after the full word has been revealed;
        // pressing the button then loads a new word and restores the check state.
        if (checkButton.text.toString() == getString(R.string.next)) {
            nextWord(false)
            checkButton.setText(R.string.check)
            if (helpButton != null) {
                makeVisible(helpButton!!)
            }
            return
        }

        // An empty field is ignored, with no penalty.
        if (answerEditText.text.toString().isEmpty()) return

        var answered = false

        for (w in questionWithAnswer.question.translations) {
            // Lowercased and trimmed of spaces and control characters, so "  Cat " becomes "cat";
            // it must then equal a stored translation exactly.
            val typedAnswer = answerEditText.text.toString().toLowerCase()
                .trim { it <= ' ' }
            if (w.word == typedAnswer) {
                (statistics as QuestionStatistics).trueVariant(w, questionWithAnswer.question.word)
                (statistics as QuestionStatistics).trueAnswer(questionWithAnswer.question, typedAnswer.length)

                // The word is marked as not answered if a wrong try came first or
                // statistics.attempt is above 1.
                if (firstError || statistics.attempt > 1) notAnswered.add(questionWithAnswer.question.id)
                addAnswer(questionWithAnswer.question)
                nextWord(false)

                answered = true
                break
            }
        }

        if (!answered) {
            Toast.makeText(this, getString(R.string.wrong), Toast.LENGTH_LONG).show()
            // Later wrong tries on the same question only show the toast.
            if (!firstError) {
                (statistics as QuestionStatistics).falseAnswer(questionWithAnswer.question)
                (indicator.background as GradientDrawable).setColor(questionWithAnswer.question.indicator)
                val animation = AnimationUtils.loadAnimation(this, R.anim.scale_out)
                indicator.startAnimation(animation)
                firstError = true
                updateStatistics()
            }
        }
    }

    private fun processHintButton() {
        // A hint reveals a prefix of the chosen translation as long as statistics.attempt, e.g.
        // "house" with attempt 2 shows "ho".
        val word = questionWithAnswer.question.translations[tipWord].word

        (statistics as QuestionStatistics).hint(questionWithAnswer.question)
        (indicator.background as GradientDrawable).setColor(questionWithAnswer.question.indicator)
        updateStatistics()

        try {
            // If attempt exceeds the word length, substring throws; the error is reported with the
            // question as JSON instead of crashing.
            answerEditText.setText(word.substring(0, statistics.attempt))
        } catch (e: IndexOutOfBoundsException) {
            MainApplication.exception(e, Gson().toJson(questionWithAnswer))
        }

        // Places the cursor after the revealed letters.
        answerEditText.setSelection(statistics.attempt)

        // Once every letter is shown (attempt 5 for "house"), the word counts as not answered,
        // attempt is reset and the check button becomes "next".
        if (statistics.attempt == word.length) {
            checkButton.setText(R.string.next)
            if (helpButton != null) {
                setInvisible(helpButton!!)
            }
            statistics.resetAttempt()
            notAnswered.add(questionWithAnswer.question.id)
            addAnswer(questionWithAnswer.question)
        }
    }

    override fun onStop() {
        super.onStop()
        // Hides the soft keyboard when the screen is no longer visible.
        Util.hideKeyboard(answerEditText)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_settings -> {
                val intent: Intent = Intent(this, TeacherSettingsActivity::class.java)
                // The settings screen receives an empty list under "PARAM".
                intent.putExtra("PARAM", ArrayList<Any>())
                startActivityForResult(intent, REQUEST_CODE_SETTINGS)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Saves sequence, score, current word id and its table so a later session can resume; apply
     * writes asynchronously.
     */
    override fun saveInstance() {
        val editor = SDPreferences.getPreferences().edit()
        saveDate()
        editor.putInt("Q_CURRENT_SEQUENCE", statistics.sequence)
        editor.putInt("QUESTIONS_SCORE", statistics.score)
        editor.putInt("Q_CURRENT_WORD_ID", questionWithAnswer.question.id)
        editor.putString("Q_CURRENT_TABLE", questionWithAnswer.question.getTable())
        editor.apply()
    }
}
