/*
 * Runs a timed multiple-choice vocabulary test. Each question comes from the test QuestionManager,
 * is copied into questionWithAnswer, and is laid out on one radio button per answer option.
 * Picking a button compares its text with the question's translations and routes to trueAnswer or
 * falseAnswer. A hint, fired by a tap or by the countdown reaching zero, counts as a wrong answer,
 * shows the correct answers and then advances. The countdown lives in the timer text view itself,
 * which TestTimer decrements once a second, and the init flag stops programmatic resets of the
 * buttons from being taken as a user's choice.
 */
package kurs.englishteacher.activities.study

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.welretro.smartbook.shared.TTS
import com.welretro.smartbook.shared.logException
import com.welretro.smartbook.shared.preferences.SBKey
import com.welretro.smartbook.shared.preferences.SharedPrefs

import dagger.hilt.android.AndroidEntryPoint

import java.util.Timer
import java.util.TimerTask

import javax.inject.Inject

import kurs.englishteacher.Animator
import kurs.englishteacher.Core
import kurs.englishteacher.MainApplication
import kurs.englishteacher.R
import kurs.englishteacher.SDPreferences
import kurs.englishteacher.StringParser
import kurs.englishteacher.StringUtil
import kurs.englishteacher.Util
import kurs.englishteacher.db.model.ForeignWord
import kurs.englishteacher.dialogs.DialogBuilder
import kurs.englishteacher.dialogs.TestDialogs
import kurs.englishteacher.fragments.main.settings.TeacherSettingsActivity
import kurs.englishteacher.interfaces.AnimationListener
import kurs.englishteacher.levels.TestLevelActivity
import kurs.englishteacher.teacher.QuestionManager
import kurs.englishteacher.teacher.QuestionWithAnswer
import kurs.englishteacher.teacher.statistics.TestStatistics
import kurs.englishteacher.translating.YandexWordTranslator
import kurs.englishteacher.views.VSquareLayout
import kurs.englishteacher.web.YandexWordResponse
import kurs.englishteacher.findView
import kurs.englishteacher.makeGone
import kurs.englishteacher.makeVisible
import kurs.englishteacher.setInvisible

@AndroidEntryPoint(BaseTeacherActivity::class)
open class TestActivity : Hilt_TestActivity() {

    protected var isTrueAnswer: Boolean = false

    @Inject
    lateinit var tts: TTS

    @Inject
    lateinit var prefs: SharedPrefs

    /**
     * Acts only while a hint is on screen. Both the tap on the body and the delayed call from
     * hint() land here, so whichever comes second finds the text already cleared and does nothing.
     */
    private val listener = View.OnClickListener {
        val text = hintTextView.text
        if (text.isNotEmpty()) {
            hintTextView.text = ""
            makeVisible(radioGroup)
            nextWord(false)
        }
    }

    /**
     * Set once, when the timer is first created, to (3 + spinner) * 2, e.g. spinner 2 gives 10. It
     * is passed to the statistics on every correct answer.
     */
    protected var timerSecond: Int = 0

    /**
     * Points at either the floating or the regular know button, depending on the KNOW_BUTTON
     * preference read in initView.
     */
    private var knowButton: View? = null
    /**
     * Set when the know button is tapped. trueAnswer consumes it by marking the question easy and
     * then clears it, so it applies to one correct answer at most.
     */
    private var easy: Boolean = false

    /**
     * Question rating captured when the question is loaded, so every statistics call for that
     * question scores against the rating it started with.
     */
    private var startRating = 0

    /**
     * A saved question restores the screen without asking the manager for a new one. The safe cast
     * yields null when the bundle is missing or holds something else, and that case starts a fresh
     * question.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTitle(R.string.tests)
        super.onCreate(savedInstanceState)
        initView()
        initBanner()

        val savedQuestion = savedInstanceState?.get("QUESTION") as? QuestionWithAnswer
        if (savedQuestion == null) {
            nextWord(true)
        } else {
            questionWithAnswer = savedQuestion
            showTimerAnimation()
            setValues()
        }
    }

    override fun getView(): Int = R.layout.test

    /**
     * Statistics must exist before the radio group and timer are built, because later answers and
     * updateScore report through it.
     */
    protected open fun initView() {
        val linearLayout = findViewById<LinearLayout>(R.id.test_radio_button_linear_layout)

        statistics = TestStatistics(this, pointsTextView)
        timerRing = findViewById(R.id.test_timer_ring)
        hintTextView = findViewById(R.id.test_hint)
        timerTextView = findViewById(R.id.test_timer_text)

        val hintListener = View.OnClickListener { hint() }
        // Both the timer area and the help button open the hint. Only one of them is shown at a
        // time, depending on whether the timer is enabled.
        findView<View>(R.id.test_timer_hint_layout).setOnClickListener(hintListener)
        helpButton?.setOnClickListener(hintListener)

        initRadioGroup()

        linearLayout.removeAllViews()
        linearLayout.addView(radioGroup)
        initTimer()
        initFavoriteCheckBox()

        knowButton = findViewById(R.id.test_know_fbutton)
        // While KNOW_BUTTON is still true (its default), the regular button is shown and the
        // floating one is hidden. The first tap stores false, so later screens fall back to the
        // floating button.
        if (SDPreferences.getBoolean(KNOW_BUTTON, true)) {
            setInvisible(findView(R.id.test_know_fbutton))
            makeVisible(findView(R.id.test_know_button))
            knowButton = findViewById(R.id.test_know_button)
        }

        knowButton?.setOnClickListener { view ->
            SDPreferences.put(KNOW_BUTTON, false)
            makeGone(view)
            easy = true
        }
    }

    override fun initQuestionManager() {
        questionManager = QuestionManager.getTestManager()
        questionManager.launch()
    }

    /**
     * A hint counts as a wrong answer with the starting rating, and records the question both as
     * answered and as not answered. It then hides the options and auto-advances after answers *
     * 500 + 1000 ms, e.g. 2 answers wait 2000 ms. Speech runs only for non-English questions and
     * uses the language of the first translation.
     */
    private fun hint() {
        if (!questionWithAnswer.isEn && prefs.getBool(SBKey.SETTINGS_AUTO_TTS, false)) {
            tts.speak(
                StringUtil.concatenate(questionWithAnswer.question.answersStringList, ", "),
                questionWithAnswer.question.translations.first().lang.name
            )
        }
        (statistics as TestStatistics).falseAnswer(questionWithAnswer, startRating)
        hintTextView.text = StringParser.concatenate(questionWithAnswer.question.answersStringList, "\n")
        setInvisible(radioGroup)
        addAnswer(questionWithAnswer.question)
        notAnswered.add(questionWithAnswer.question.id)
        backgroundGradient.setColor(questionWithAnswer.question.indicator)
        updateScore()
        findView<View>(R.id.test_body_root).setOnClickListener(listener)

        Util.pause(questionWithAnswer.question.answersStringList.size * 500 + 1000, this) { listener.onClick(null) }
    }

    /**
     * The countdown state is the timer text view's own text. An empty text means idle, and any
     * number in it is decremented once per second. The java.util.Timer thread only posts work to
     * the view, so every change happens on the view's thread. Pausing only skips the decrement,
     * because the thread keeps ticking until it is cancelled.
     */
    class TestTimer(timerRing: VSquareLayout, timerTextView: TextView, private val timerInterface: TimerInterface) {

        private var isRunning = true
        val testTimer = Timer()

        init {
            val timerAnimation = AnimationUtils.loadAnimation(MainApplication.context, R.anim.timer)
            // Counts the displayed seconds down once per second while not paused
            testTimer.schedule(object : TimerTask() {
                override fun run() {
                    timerTextView.post {
                        // Once the text reaches zero it is cleared, so ticks do nothing until
                        // showTimerAnimation writes a new number.
                        if (isRunning && timerTextView.text.toString().isNotEmpty()) {
                            val time = timerTextView.text.toString().toInt() - 1

                            // From a text of "1", the next tick gives 0, which ends the countdown
                            // and hides the ring. Any higher value is shown with the ring
                            // animation.
                            if (time == 0) {
                                timerInterface.onTimerEnd()
                                timerTextView.text = ""
                                setInvisible(timerRing)
                            } else {
                                makeVisible(timerRing)
                                timerTextView.text = time.toString()
                                timerRing.startAnimation(timerAnimation)
                            }
                        }
                    }
                }
            }, 1000L, 1000L)
        }

        fun resumeTimer() {
            isRunning = true
        }

        fun pauseTimer() {
            isRunning = false
        }

        interface TimerInterface {
            fun onTimerEnd()
        }
    }

    protected var testTimer: TestTimer? = null

    protected lateinit var timerRing: VSquareLayout

    protected lateinit var hintTextView: TextView
    protected lateinit var timerTextView: TextView
    protected lateinit var radioButtonList: SparseArray<RadioButton>
    protected lateinit var radioGroup: RadioGroup
    protected lateinit var radioButtonIdList: ArrayList<Int>

    /**
     * With the timer enabled, the help button is hidden because the timer area opens the hint. The
     * TestTimer is built only once and later calls just resume it. With the timer disabled, the
     * text is cleared so ticks become no-ops, and the timer is paused as well.
     */
    protected open fun initTimer() {
        if (SDPreferences.getBoolean("SETTINGS_TIMER_CHECKBOX", true)) {
            helpButton?.let { makeGone(it) }

            if (testTimer == null) {
                // With the default spinner value 2, this gives (3 + 2) * 2 = 10 seconds.
                timerSecond = (3 + SDPreferences.getInt("SETTINGS_SPINNER", 2)) * 2
                timerTextView.text = "$timerSecond"
                makeVisible(timerRing)
                testTimer = TestTimer(
                    timerRing,
                    timerTextView,
                    object : TestTimer.TimerInterface {
                        override fun onTimerEnd() {
                            // A countdown that ends after a correct pick is ignored. Otherwise the
                            // timer dialog and the hint are shown together.
                            if (!isTrueAnswer) {
                                TestDialogs.showTimerDialog(this@TestActivity, testTimer)
                                hint()
                            }
                        }
                    })
            } else {
                testTimer!!.resumeTimer()
            }
        } else {
            timerTextView.text = ""
            helpButton?.let { makeVisible(it) }
            setInvisible(timerRing)
            testTimer?.pauseTimer()
        }
    }

    /**
     * Number of radio buttons to build. The default spinner value 2 gives 5.
     */
    protected open fun answersCount() = 3 + SDPreferences.getInt("SETTINGS_SPINNER", 2)

    /**
     * Rebuilds the group from scratch, so callers must re-add radioGroup to the layout afterwards.
     * Changes made while init is true are ignored, which keeps setValues from triggering an
     * answer.
     */
    protected fun initRadioGroup() {
        radioButtonList = SparseArray()
        radioGroup = RadioGroup(this)
        var i = 0
        radioGroup.setOnCheckedChangeListener { _, _ ->
            if (!init) {
                processRadioGroup()
            }
        }

        radioButtonIdList = ArrayList()

        val layoutParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val answersCount = answersCount()
        while (i < answersCount) {
            val radioButton = RadioButton(this)
            radioButton.gravity = Gravity.CENTER_VERTICAL
            radioButton.setTextAppearance(this, R.style.medium_text_style)
            if (SDPreferences.getBoolean("SETTINGS_TEXT_CHECKBOX", false))
                radioButton.textSize = 25f
            // The id is read only after addView, because RadioGroup assigns a generated id to a
            // child that has none when it is added.
            radioGroup.addView(radioButton, layoutParams)
            radioButtonIdList.add(radioButton.id)
            radioButtonList.put(radioButton.id, radioButton)
            i++
        }
    }

    /**
     * Skipping a question is scored as a wrong answer before moving on.
     */
    override fun next() {
        (statistics as TestStatistics).falseAnswer(questionWithAnswer, startRating)
        nextWord(false)
    }

    /**
     * The start flag skips the ads hook for the first question. isTrueAnswer is reset so the
     * countdown ending on the new question triggers a hint again. When the manager runs out of
     * questions, only non-level screens show the add-words dialog and stop the timer thread.
     */
    protected open fun nextWord(start: Boolean) {
        if (!start) {
            ads()
        }
        isTrueAnswer = false
        if (getQuestion()) {
            showTimerAnimation()

            setValues()
            if (prefs.getBool(SBKey.SETTINGS_AUTO_TTS, false)) {
                speak(questionWithAnswer)
            }
        } else {
            if (this !is TestLevelActivity) {
                DialogBuilder.showAddWordsDialog(this)
                testTimer?.testTimer?.cancel()
            }
        }

    }

    protected open fun specificActions() {
        // Throws if knowButton was never found, so initView must run first.
        knowButton!!.visibility = if (questionWithAnswer.question.isKnowButton) View.VISIBLE else View.GONE
        context?.text = ""
        favoriteCheckBox?.isChecked = questionWithAnswer.question.isFavorite

        // English questions fetch a transcription and examples in the background. The question is
        // captured locally so the results fill in the question they were requested for. The
        // transcription is wrapped in brackets and only fills an empty one, and examples only fill
        // empty context.
        if (questionWithAnswer.isEn) {
            val wordWithAnswer = questionWithAnswer
            Core.execute(
                { YandexWordTranslator(questionWithAnswer.question.word, "en", "ru").translate() },
                { response: YandexWordResponse? ->
                    if (response != null) {
                        if (response.variants.isNotEmpty()) {
                            if ((wordWithAnswer.question as ForeignWord).enTranscription.isEmpty() && response.variants[0].transcription.isNotEmpty()) {
                                wordWithAnswer.question.enTranscription = "[" + response.variants[0].transcription + "]"
                            }
                            if (wordWithAnswer.context.isEmpty()) {
                                wordWithAnswer.context = response.getExamples(wordWithAnswer.question.partOfSpeechText, wordWithAnswer.answer.word)
                            }
                        }
                        // Show the examples only if this question is still the current one
                        if (wordWithAnswer.question.id == questionWithAnswer.question.id && context != null) {
                            context?.text = wordWithAnswer.context
                        }
                    }
                }
            )
        }
    }

    /**
     * True only while setValues resets the buttons.
     */
    private var init = false

    private fun setValues() {
        specificActions()

        questionTextView.text = StringParser.upperCaseFirst(questionWithAnswer.question.word)
        partOfSpeechTextView.text = questionWithAnswer.question.partOfSpeechText
        transcriptionLabel.text = questionWithAnswer.question.transcription()

        init = true
        var i = 0

        // Button i shows wrongAnswers[i]. If the list is shorter than the button count, the
        // failure is logged with the counts and that button keeps its previous text.
        for (id: Int in radioButtonIdList) {
            val radioButton: RadioButton = radioButtonList[id]
            radioButton.highlightColor = Color.WHITE
            radioButton.setTextColor(Color.BLACK)
            radioButton.isChecked = false
            radioButton.isEnabled = true
            try {
                radioButton.text = questionWithAnswer.wrongAnswers[i].word
            } catch (e: IndexOutOfBoundsException) {
                logException(e, "${questionWithAnswer.answersCount},${questionWithAnswer.wrongAnswersCount},${radioButtonIdList.size},${3 + SDPreferences.getInt("SETTINGS_SPINNER", 2)}")
            }
            i++
        }

        init = false

        updateScore()

        speakerButton.visibility = if (questionWithAnswer.isEn) View.VISIBLE else View.GONE
    }


    /**
     * Works on the copy returned by copy() and records its starting rating. Returns false when the
     * manager has no question, which nextWord treats as the end of the test.
     */
    protected open fun getQuestion(): Boolean {
        val wordWithAnswer = questionManager.getQuestionWithAnswer()
        if (wordWithAnswer != null) {
            this.questionWithAnswer = wordWithAnswer.copy()
            startRating = this.questionWithAnswer.question.rating
            backgroundGradient.setColor(questionWithAnswer.question.indicator)
            return true
        }
        return false
    }

    /**
     * Restarts the countdown at twice the answer count, e.g. 5 answers give 10. Writing a
     * non-empty number also re-arms a timer that had reached zero.
     */
    protected open fun showTimerAnimation() {
        if (SDPreferences.getBoolean("SETTINGS_TIMER_CHECKBOX", true)) {
            timerTextView.text = "${questionWithAnswer.answersCount * 2}"
        }
    }

    /**
     * A pick is correct only when the button text exactly equals one of the translation words.
     * isTrueAnswer is set before routing, so a countdown ending afterwards no longer triggers a
     * hint. The background is recoloured after scoring, since the indicator may have changed.
     */
    private fun processRadioGroup() {
        val id = radioGroup.checkedRadioButtonId
        val checkedRadioButton = radioButtonList[id]
        checkedRadioButton.isChecked = true
        val answer = checkedRadioButton.text.toString()
        for (word in questionWithAnswer.question.translations) {
            if (word.word == answer) {
                isTrueAnswer = true
                if (!questionWithAnswer.isEn && prefs.getBool(SBKey.SETTINGS_AUTO_TTS, false)) {
                    tts.speak(word.word, word.lang.name)
                }
                break
            }
        }

        if (isTrueAnswer)
            trueAnswer(checkedRadioButton)
        else
            falseAnswer(checkedRadioButton)
        backgroundGradient.setColor(questionWithAnswer.question.indicator)

    }

    /**
     * The wrong button is disabled and shown in red so it cannot be picked again. The know button
     * is hidden, so a question missed once can no longer be marked easy.
     */
    protected open fun falseAnswer(checkedRadioButton: RadioButton) {
        knowButton?.let { makeGone(it) }
        TestDialogs.showErrorDialog(this)
        Animator.animate(this, R.anim.tremble, checkedRadioButton, null)
        (statistics as TestStatistics).falseAnswer(questionWithAnswer, startRating)
        updateScore()
        checkedRadioButton.setTextColor(Color.RED)
        checkedRadioButton.isEnabled = false
    }

    /**
     * When statistics report more than one attempt, the question is also listed as not answered.
     * Quick mode advances at once. Otherwise every button is disabled while the scale animation
     * runs, and the next word loads when it ends.
     */
    protected open fun trueAnswer(checkedRadioButton: RadioButton) {
        addAnswer(questionWithAnswer.question)
        if (statistics.attempt > 1)
            notAnswered.add(questionWithAnswer.question.id)
        if (easy) {
            questionWithAnswer.question.easy()
            easy = false
        }
        (statistics as TestStatistics).trueAnswer(questionWithAnswer, timerSecond)
        checkedRadioButton.setTextColor(ContextCompat.getColor(this, R.color.green))
        if (SDPreferences.getBoolean("TESTS_QUICK_MODE", false)) {
            nextWord(false)
        } else {
            Animator.animate(this, R.anim.scale_in, checkedRadioButton, object : AnimationListener() {
                override fun onAnimationEnd(animation: Animation) {
                    nextWord(false)
                }
            })
            for (id: Int in radioButtonIdList)
                radioButtonList[id].isEnabled = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            R.id.action_edit -> {
                if (answersList.isEmpty())
                    Toast.makeText(this, R.string.you_are_not_answered, Toast.LENGTH_SHORT).show()
                else {
                    // The timer is paused before the answers dialog opens, and the dialog receives
                    // the timer.
                    testTimer?.pauseTimer()
                    TestDialogs.showAnswers(this, answersList, notAnswered, testTimer)
                }
                true
            }
            R.id.action_settings -> {
                showSettings()
                true
            }
            else -> super.onOptionsItemSelected(item)

        }
    }

    /**
     * Sends the timer switch and the option-count spinner to the settings screen. The request code
     * is what onActivityResult checks.
     */
    fun showSettings() {
        val intent = Intent(this, TeacherSettingsActivity::class.java)
        val settings: ArrayList<Any> = ArrayList()
        settings.add(initCheckBox(R.string.timer, R.string.timer_switch, "SETTINGS_TIMER_CHECKBOX"))
        settings.add(initSpinner(R.array.settings_options, "SETTINGS_SPINNER", R.string.options, R.string.number_variants))
        intent.putExtra("PARAM", settings)
        startActivityForResult(intent, REQUEST_CODE_SETTINGS)
    }

    /**
     * Runs for any result code. The answer count may have changed, so the manager restarts and the
     * radio group is rebuilt before a new word is shown. initTimer runs after nextWord, so a
     * disabled timer clears the number that showTimerAnimation just wrote.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SETTINGS) {
            QuestionManager.getTestManager().restart()
            initQuestionManager()
            initRadioGroup()
            val linearLayout = findViewById<LinearLayout>(R.id.test_radio_button_linear_layout)
            linearLayout.removeAllViews()
            linearLayout.addView(radioGroup)
            nextWord(true)
            initTimer()
        }
    }

    /**
     * Stores the score and the current question's id and table in preferences. apply() writes them
     * asynchronously.
     */
    override fun saveInstance() {
        val editor = SDPreferences.getPreferences().edit()
        editor.putInt("TESTS_SCORE", statistics.score)
        editor.putInt("T_CURRENT_WORD_ID", questionWithAnswer.question.id)
        editor.putString("T_CURRENT_TABLE", questionWithAnswer.question.getTable())
        saveDate()
        editor.apply()
    }

    /**
     * Empty hook that subclasses can override. It runs before every question except the first.
     */
    protected open fun ads() {}

    public override fun onResume() {
        super.onResume()
        // Lets the countdown decrement again after onPause stopped it.
        testTimer?.resumeTimer()
    }

    public override fun onPause() {
        super.onPause()
        testTimer?.pauseTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer thread cannot be rescheduled, so it is only cancelled once the screen is gone.
        testTimer?.testTimer?.cancel()
    }

    companion object {
        private const val KNOW_BUTTON = "KNOW_BUTTON"
    }

    override val name: String
        get() = "TestActivity"
}
