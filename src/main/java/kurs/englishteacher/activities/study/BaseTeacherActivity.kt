/*
 * A base Android activity for quiz screens, where subclasses supply the layout id, the question
 * manager, per-screen saving and moving to the next question. onCreate sets the layout, calls
 * initQuestionManager, then binds views and creates the timer. The onStart, onStop and onDestroy
 * callbacks forward to that timer, and onDestroy also cancels the manager's job. Answered words
 * are kept newest first with one entry per word id, and the edit menu item shows them.
 * initCheckBox and initSpinner build configs that pair a settings fragment class with its
 * arguments.
 */
package kurs.englishteacher.activities.study

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.SparseArray
import android.view.Menu
import android.view.MenuItem
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import java.util.LinkedList
import kurs.englishteacher.R
import kurs.englishteacher.SDPreferences
import kurs.englishteacher.activities.AnalyticsActivity
import kurs.englishteacher.component
import kurs.englishteacher.db.model.Word
import kurs.englishteacher.dialogs.TestDialogs
import kurs.englishteacher.fragments.main.settings.SettingsCheckBoxFragment
import kurs.englishteacher.fragments.main.settings.SettingsListFragment
import kurs.englishteacher.fragments.main.settings.TeacherSettingsConfig
import kurs.englishteacher.teacher.QuestionManager
import kurs.englishteacher.teacher.QuestionWithAnswer
import kurs.englishteacher.teacher.SDTimer
import kurs.englishteacher.teacher.statistics.Statistics

abstract class BaseTeacherActivity : AnalyticsActivity() {
    val REQUEST_CODE_SETTINGS = 10

    /**
     * Answered words, newest first; addAnswer keeps this list in step with answersMap.
     */
    protected val answersList = LinkedList<Word>()

    /**
     * Keyed by word id so addAnswer can find the earlier Word object for the same id and remove
     * that exact object from answersList.
     */
    protected val answersMap = SparseArray<Word>()

    /**
     * Passed with answersList to showAnswers; nothing in this class adds to it.
     */
    protected val notAnswered = ArrayList<Int>()

    protected lateinit var statistics: Statistics

    protected lateinit var sdTimer: SDTimer

    protected var favoriteCheckBox: CheckBox? = null

    protected lateinit var transcriptionLabel: TextView

    protected lateinit var indicator: ImageView

    protected lateinit var backgroundGradient: GradientDrawable

    protected var pointsTextView: TextView? = null
    protected var context: TextView? = null

    protected lateinit var partOfSpeechTextView: TextView

    protected lateinit var questionTextView: TextView

    protected lateinit var speakerButton: ImageView

    protected var helpButton: ImageButton? = null

    protected lateinit var questionWithAnswer: QuestionWithAnswer

    protected lateinit var questionManager: QuestionManager

    protected abstract fun saveInstance()

    abstract fun next()

    protected abstract fun getView(): Int

    protected abstract fun initQuestionManager()

    /**
     * Subclasses that override this can call super to keep the question saved under "QUESTION".
     */
    open fun saveInstanceState(outState: Bundle) {
        // the question may not be initialized yet
        try {
            outState.putSerializable("QUESTION", questionWithAnswer)
        } catch (e: UninitializedPropertyAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * Example: answering words with ids 5, 7, then 5 again leaves the list as [5, 7], because the
     * old 5 is removed before the new one is put at index 0 and the map entry is replaced.
     */
    protected fun addAnswer(word: Word) {
        val saveWord = answersMap[word.id]
        saveWord?.let {
            answersList.remove(saveWord)
        }
        answersList.add(0, word)
        answersMap.put(word.id, word)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getView must name a layout that holds every id looked up below; setContentView has to
        // run before any findViewById call.
        setContentView(getView())

        // Runs before the view fields below are assigned, so an implementation that reads the
        // lateinit views here would throw.
        initQuestionManager()

        indicator = findViewById(R.id.indicator)
        favoriteCheckBox = findViewById(R.id.favorite_check_box)
        // The indicator's background must be a GradientDrawable, or this cast throws
        // ClassCastException.
        backgroundGradient = indicator.background as GradientDrawable
        pointsTextView = findViewById(R.id.score)
        partOfSpeechTextView = findViewById(R.id.part_of_speech)

        context = findViewById(R.id.context)
        context?.isSelected = true

        // An override of startTimer must still assign sdTimer, because onStart, onStop and
        // onDestroy use it unconditionally.
        startTimer()

        transcriptionLabel = findViewById(R.id.transcription_label)
        questionTextView = findViewById(R.id.word_label)
        speakerButton = findViewById(R.id.speaker_button)
        speakerButton.setOnClickListener { speak(questionWithAnswer) }
        helpButton = findViewById(R.id.hint_button)
    }

    protected open fun initBanner() {
    }

    protected open fun startTimer() {
        sdTimer = SDTimer()
    }

    protected open fun updateScore() {
        // Shows the results dialog first, then refreshes the score label, and then lets the
        // subclass persist its state.
        TestDialogs.showGoodResultsDialog(this, statistics)

        pointsTextView?.text = String.format(getString(R.string.score), statistics.score)

        saveInstance()
    }

    protected open fun speak(questionWithAnswer: QuestionWithAnswer) {
        // Only questions marked isEn are spoken, with the question language's enum name passed as
        // the language.
        if (questionWithAnswer.isEn) {
            component().tts().speak(
                questionWithAnswer.question.word,
                questionWithAnswer.question.lang.name
            )
        }
    }

    protected open fun saveDate() {
        // The daily value is overwritten on every call, but the best time only grows: with a
        // stored best of 120, a current time of 90 keeps 120, while 150 replaces it.
        SDPreferences.put("PARAM_DAILY_TIMER", sdTimer.currentTime)
        if (sdTimer.currentTime > SDPreferences.getInt("PARAM_BEST_TIME", 0)) {
            SDPreferences.put("PARAM_BEST_TIME", sdTimer.currentTime)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_edit) {
            if (answersList.isEmpty()) {
                Toast.makeText(this, R.string.you_are_not_answered, Toast.LENGTH_SHORT).show()
            } else {
                TestDialogs.showAnswers(this, answersList, notAnswered, null)
            }
            // Returning true consumes the edit item; other items fall through to super.
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Text keys and resource ids go into separate maps, and the fragment class decides which
     * settings widget is shown.
     */
    protected fun initCheckBox(nameId: Int, annotationId: Int, key: String): TeacherSettingsConfig {
        val keyArgs = HashMap<String, String>()
        val argsMap = HashMap<String, Int>()
        argsMap["NAME_ARG"] = nameId
        argsMap["ANNOTATION_ARG"] = annotationId
        keyArgs["KEY_ARG"] = key
        return TeacherSettingsConfig(SettingsCheckBoxFragment::class.java, keyArgs, argsMap)
    }

    /**
     * Same as initCheckBox, with the list fragment and an extra ARRAY_ARG naming the array
     * resource for the choices.
     */
    protected fun initSpinner(
        arrayId: Int,
        key: String,
        nameId: Int,
        descriptionId: Int
    ): TeacherSettingsConfig {
        val keyArgs = HashMap<String, String>()
        val argsMap = HashMap<String, Int>()
        argsMap["ARRAY_ARG"] = arrayId
        argsMap["NAME_ARG"] = nameId
        argsMap["ANNOTATION_ARG"] = descriptionId
        keyArgs["KEY_ARG"] = key
        return TeacherSettingsConfig(SettingsListFragment::class.java, keyArgs, argsMap)
    }

    protected open fun initFavoriteCheckBox() {
        // Each toggle sets the current question's favorite flag and then calls updateSelf on it.
        favoriteCheckBox?.setOnCheckedChangeListener { compoundButton, isChecked ->
            questionWithAnswer.question.changeFavorite(isChecked)
            questionWithAnswer.question.updateSelf()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_teacher, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onStop() {
        super.onStop()
        // Pausing here and resuming in onStart ties the timer to the screen being visible.
        sdTimer.onStop()
    }

    override fun onStart() {
        super.onStart()
        sdTimer.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        sdTimer.onDestroy()
        // Cancels the question manager's job so its work does not outlive the activity. A screen
        // that finished before its manager was made (IrregularsActivity makes it with the menu)
        // has none.
        if (::questionManager.isInitialized) questionManager.job.cancel()
    }
}
