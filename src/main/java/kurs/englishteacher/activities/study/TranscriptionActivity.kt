/*
 * Runs a spelling drill in which a word's transcription and one of its translations are shown and
 * the learner types the word itself. onCreate wires the views, then either restores a saved
 * question or fetches a new one through nextWord and setValues. processCheckButton compares the
 * typed text with the word, records the result in the statistics and either moves on or flags a
 * miss. The help button builds one shuffled letter tile per character of the word and attaches a
 * text watcher that keeps the tile highlighting matched to the typed letters. The input flag lets
 * tile clicks rewrite the answer without the watcher reacting, and falseAnswer carries a miss or a
 * hint forward to the moment the word is finally answered.
 */
package kurs.englishteacher.activities.study

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView
import android.widget.Toast

import com.welretro.smartbook.shared.preferences.SBKey
import com.welretro.smartbook.shared.preferences.SharedPrefs

import dagger.hilt.android.AndroidEntryPoint

import java.util.Random

import javax.inject.Inject

import kurs.englishteacher.SDPreferences
import kurs.englishteacher.R
import kurs.englishteacher.Util
import kurs.englishteacher.db.model.ForeignWord
import kurs.englishteacher.fragments.main.settings.TeacherSettingsActivity
import kurs.englishteacher.interfaces.AnimationListener
import kurs.englishteacher.interfaces.TextChangeListener
import kurs.englishteacher.teacher.RandomIdFinder
import kurs.englishteacher.teacher.TranscriptionQuestionManager
import kurs.englishteacher.teacher.QuestionWithAnswer
import kurs.englishteacher.teacher.statistics.TranscriptionStatistics
import kurs.englishteacher.views.CleanableEditText
import kurs.englishteacher.findView
import kurs.englishteacher.makeGone
import kurs.englishteacher.lowerCase
import kurs.englishteacher.upperCase

@AndroidEntryPoint(BaseTeacherActivity::class)
class TranscriptionActivity : Hilt_TranscriptionActivity() {

    @Inject
    lateinit var prefs: SharedPrefs

    private lateinit var answerEditText: CleanableEditText
    private lateinit var checkButton: Button
    /**
     * Set by a wrong check or by opening the hint; once set, a later correct answer for the same
     * word still puts its id into notAnswered, and setValues resets it for every new word.
     */
    private var falseAnswer = false
    private var hintLayout: LinearLayout? = null
    /**
     * False only while a tile click rewrites the answer, so the hint watcher skips the edit that
     * click causes and does not restyle the tiles a second time.
     */
    private var input = true
    /**
     * One tile per letter of the current word in shuffled order; the click handlers and the
     * watcher search it by first letter and text color, and nextWord empties it.
     */
    private val textViews = ArrayList<TextView>()
    /**
     * The tiles' text watcher; each hint replaces the previous word's one.
     */
    private var hintWatcher: TextWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.transcriptions)

        checkButton = findViewById(R.id.transcription_check_button)

        val textView: View = findViewById(R.id.transcription_label)
        textView.visibility = View.GONE

        answerEditText = findViewById(R.id.transcription_answer_edit)
        // With this setting the answer field uses the visible-password variation, so the keyboard
        // treats input as plain visible text.
        if (SDPreferences.getBoolean("SETTINGS_KEYBOARD_CHECKBOX", false)) {
            answerEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }

        findView<View>(R.id.context).makeGone()

        checkButton.setOnClickListener { processCheckButton() }

        // Help fades out and stops taking clicks, so the tiles for a word are built once;
        // setValues restores clickability and alpha for the next word.
        helpButton?.setOnClickListener {
            helpButton?.isClickable = false
            val animation = AnimationUtils.loadAnimation(this, R.anim.alpha)
            helpButton?.startAnimation(animation)
            animation.setAnimationListener(object : AnimationListener() {
                override fun onAnimationEnd(animation: Animation) {
                    helpButton?.alpha = 0f
                }
            })
            processHelpButton()
        }

        hintLayout = findViewById(R.id.transcription_hint_layout)
        // Statistics must exist before nextWord or setValues below run, because both update the
        // score.
        statistics = TranscriptionStatistics(this, pointsTextView!!)

        initFavoriteCheckBox()

        // After recreation the saved question is shown again instead of a new one being drawn;
        // start=true in the other branch skips the keyboard and tile cleanup because no tiles
        // exist yet.
        val savedQuestion = savedInstanceState?.get("QUESTION") as? QuestionWithAnswer
        if (savedQuestion == null) {
            nextWord(true)
        } else {
            questionWithAnswer = savedQuestion
            setValues()
        }
    }

    override fun initQuestionManager() {
        questionManager = TranscriptionQuestionManager()
    }

    /**
     * Counts the current word as a miss, then moves on without the keyboard check.
     */
    override fun next() {
        (statistics as TranscriptionStatistics)
            .falseAnswer(questionWithAnswer.question as ForeignWord)
        nextWord(false)
    }

    /**
     * If the manager returns null, questionWithAnswer keeps the previous question, so setValues
     * shows the same word again.
     */
    private fun getQuestion() {
        val nextQuestion = questionManager.getQuestionWithAnswer()
        nextQuestion?.let {
            questionWithAnswer = nextQuestion.copy()
            backgroundGradient.setColor(questionWithAnswer.question.indicator)
        }
    }

    private fun nextWord(start: Boolean) {
        getQuestion()
        setValues()
        // Cleanup runs after setValues, so the tiles of the old word still exist while the new
        // values are set; emptying textViews matters because the watcher stays attached and would
        // otherwise keep matching those old tiles.
        if (!start) {
            Util.showKeyboard(answerEditText)
            for (textView in textViews) {
                textView.clearAnimation()
            }
            textViews.clear()
            hintLayout!!.removeAllViews()
        }
    }

    /**
     * The English transcription goes into questionTextView, and one translation picked at random
     * by index goes into partOfSpeechTextView.
     */
    private fun setValues() {
        falseAnswer = false
        helpButton?.isClickable = true
        helpButton?.alpha = 1f
        backgroundGradient.setColor(questionWithAnswer.question.indicator)
        questionTextView.text =
            (questionWithAnswer.question as ForeignWord).enTranscription
        transcriptionLabel.text =
            (questionWithAnswer.question as ForeignWord).getTranscription()
        partOfSpeechTextView.text =
            questionWithAnswer.question.translations[Random().nextInt(
                questionWithAnswer.question.translations.size
            )].word
        // Emptying the field fires the still-attached hint watcher as a deletion, which resets the
        // style of the old red tiles just before nextWord removes them.
        answerEditText.text = null
        updateScore()
        favoriteCheckBox?.isChecked = questionWithAnswer.question.isFavorite

        if (prefs.getBool(SBKey.SETTINGS_AUTO_TTS, false)) {
            speak(questionWithAnswer)
        }
    }

    /**
     * Empty input is ignored. Otherwise the input is lowercased, then trimmed, and compared
     * exactly with question.word, so typed " Apple " becomes "apple" and matches only a stored
     * lowercase "apple".
     */
    private fun processCheckButton() {
        if (answerEditText.text.toString().isEmpty()) {
            return
        }
        val word = answerEditText.text.toString().lowerCase().trim()
        if (questionWithAnswer.question.word == word) {
            if (falseAnswer) {
                notAnswered.add(questionWithAnswer.question.id)
            }
            addAnswer(questionWithAnswer.question)
            (statistics as TranscriptionStatistics).trueAnswer(questionWithAnswer.question as ForeignWord)
            nextWord(false)
        } else {
            // On a miss the word stays on screen; the indicator is recolored and plays scale_out
            // as feedback.
            falseAnswer = true
            Toast
                .makeText(this, getString(R.string.wrong), Toast.LENGTH_LONG)
                .show()
            (statistics as TranscriptionStatistics).falseAnswer(questionWithAnswer.question as ForeignWord)
            val bgShape = indicator.background as GradientDrawable
            bgShape.setColor(questionWithAnswer.question.indicator)
            val animation = AnimationUtils.loadAnimation(this, R.anim.scale_out)
            indicator.startAnimation(animation)
            updateScore()
        }
    }

    /**
     * Letters already typed are pre-highlighted: hintChars is a bag of the typed characters, and
     * each tile whose letter is still in it turns red and uses up one copy. For example, with the
     * word "book" and "bo" typed, one b tile and one o tile turn red, while the other o and the k
     * keep the medium style.
     */
    private fun processHelpButton() {
        falseAnswer = true
        Util.hideKeyboard(answerEditText)
        val charArray = answerEditText.text.toString().lowerCase().toCharArray()
        val chars = charArray.toList()
        val wordChars = questionWithAnswer.question.word.toCharArray()
        val hintChars = ArrayList<Char?>(chars)
        for (charValue in wordChars.toList().shuffled()) {
            val params = TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT, 1.0f
            )
            val textView = TextView(this)
            textViews.add(textView)
            textView.setTextAppearance(this, R.style.medium_text_style)
            textView.gravity = Gravity.CENTER_HORIZONTAL
            textView.layoutParams = params
            if (hintChars.contains(charValue)) {
                val animation = AnimationUtils.loadAnimation(this, R.anim.jump)
                textView.startAnimation(animation)
                textView.setTextAppearance(this, R.style.large_text_style)
                textView.setTextColor(Color.RED)
                hintChars.remove(charValue)
            }
            textView.text = charValue.toString().upperCase()
            // A black tile appends its letter to the answer and turns red; any other tile goes
            // back to the medium style and takes one copy of its letter out of the answer.
            textView.setOnClickListener {
                input = false
                Util.hideKeyboard(answerEditText)
                if (textView.currentTextColor == Color.BLACK) {
                    textView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.jump))
                    val previousWord = answerEditText.text.toString().lowerCase()
                    answerEditText.setText(previousWord + textView.text.toString().lowerCase())
                    // previousWord.length + 1 is the length of the new text, so the cursor lands
                    // at its end.
                    answerEditText.setSelection(previousWord.length + 1)
                    textView.setTextAppearance(this, R.style.large_text_style)
                    textView.setTextColor(Color.RED)
                } else {
                    textView.clearAnimation()
                    textView.setTextAppearance(this, R.style.medium_text_style)
                    val word = answerEditText.text.toString().lowerCase()
                    // The first occurrence of the letter is removed, not necessarily the one this
                    // tile added; for example, with "boo" typed, clicking an o tile leaves "bo".
                    val charIndex = word.indexOf(textView.text.toString().lowerCase()[0])
                    if (charIndex != -1) {
                        val subWord = word.substring(0, charIndex) + word.substring(charIndex + 1)
                        answerEditText.setText(subWord)
                        answerEditText.setSelection(subWord.length)
                    }
                }
                input = true
            }
            hintLayout!!.addView(textView)
        }
        // Keeps the highlighted hint letters in sync with what is typed or deleted
        hintWatcher?.let { answerEditText.removeTextChangedListener(it) }
        hintWatcher = object : TextChangeListener() {
            var deleting = false
            var oldWord = ""

            // Snapshots the text before the change; a change that removes more characters than it
            // adds counts as deleting.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                oldWord = s.toString().trim().lowerCase()
                deleting = after < count
            }

            override fun afterTextChanged(s: Editable) {
                // Taking each letter that is still present out of oldWord leaves the deleted
                // letters. For example, going from "boo" to "bo" leaves "o", and the first red
                // tile with that letter loses its animation and returns to the medium style.
                if (deleting && input) {
                    val word = s.toString().trim().lowerCase()
                    for (c in word.toCharArray()) {
                        val index = oldWord.indexOf(c)
                        if (index != -1) {
                            oldWord = oldWord.substring(0, index) + oldWord.substring(index + 1)
                        }
                    }
                    for (c in oldWord.toCharArray()) {
                        innerLoop@ for (textView in textViews) {
                            val tileText = textView.text.toString().lowerCase()
                            if (tileText[0] == c && textView.currentTextColor == Color.RED) {
                                textView.clearAnimation()
                                textView.setTextAppearance(
                                    this@TranscriptionActivity,
                                    R.style.medium_text_style
                                )
                                break@innerLoop
                            }
                        }
                    }
                } else if (input) {
                    var addedLetters = s.toString().trim().lowerCase()
                    for (c in oldWord.toCharArray()) {
                        val index = addedLetters.indexOf(c)
                        if (index != -1) {
                            addedLetters = addedLetters.substring(0, index) + addedLetters.substring(index + 1)
                        }
                    }
                    for (c in addedLetters.toCharArray()) {
                        for (textView in textViews) {
                            if (textView.text.toString().lowerCase()[0] == c &&
                                textView.currentTextColor == Color.BLACK
                            ) {
                                textView.startAnimation(
                                    AnimationUtils.loadAnimation(
                                        this@TranscriptionActivity,
                                        R.anim.jump
                                    )
                                )
                                textView.setTextAppearance(
                                    this@TranscriptionActivity,
                                    R.style.large_text_style
                                )
                                textView.setTextColor(Color.RED)
                                break
                            }
                        }
                    }
                }
            }
        }
        answerEditText.addTextChangedListener(hintWatcher)
    }

    /**
     * Settings opens for a result, so onActivityResult can react to any change in the word pool.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_settings) {
            val intent = Intent(this, TeacherSettingsActivity::class.java)
            intent.putExtra("PARAM", ArrayList<Any>())
            startActivityForResult(intent, REQUEST_CODE_SETTINGS)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // After settings close, the drill ends if RandomIdFinder reports too few words or too few
        // transcriptions to keep asking.
        if (requestCode == REQUEST_CODE_SETTINGS) {
            if (!RandomIdFinder.isSizeEnough() || !RandomIdFinder.isTranscriptionsSizeEnough()) {
                finish()
            }
        }
    }

    /**
     * Saves the score and the id of the current word to SDPreferences; apply writes them
     * asynchronously.
     */
    override fun saveInstance() {
        val editor = SDPreferences.getPreferences().edit()
        saveDate()
        editor.putInt("TRANSCRIPTIONS_SCORE", statistics.score)
        editor.putInt("TRANSCRIPTION_ID", questionWithAnswer.question.id)
        editor.apply()
    }

    override val name: String get() {
        return "TranscriptionActivity"
    }

    override fun getView(): Int {
        return R.layout.transcription
    }
}
