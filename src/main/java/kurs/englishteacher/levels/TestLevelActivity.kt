/*
 * Runs a level test as a five-star quiz: each correct answer adds 10 to a 200-point progress bar,
 * wrong answers and hints take points off depending on the current star, and a full bar earns the
 * next star. After every answered word the star, error count, answer count, elapsed time and bar
 * value are written through LevelSave, and onCreate reads them back, so a reopened level resumes
 * where it stopped. Ids of wrongly answered words are gathered on worker threads into two sets,
 * one for English and one for Russian questions. The run ends at the fifth star or when the answer
 * budget for one star runs out; before results are shown, the user may have those words added to
 * their dictionary in the background. onCreate sets level, step and the save before calling
 * super.onCreate and reads progressBar only after it.
 */
package kurs.englishteacher.levels

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.afollestad.materialdialogs.MaterialDialog
import com.sackcentury.shinebuttonlib.ShineButton

import java.util.Collections

import kurs.englishteacher.Animator
import kurs.englishteacher.DateTime
import kurs.englishteacher.MainApplication
import kurs.englishteacher.R
import kurs.englishteacher.SDPreferences
import kurs.englishteacher.StringParser
import kurs.englishteacher.Util
import kurs.englishteacher.activities.study.TestActivity
import kurs.englishteacher.db.DBHelper
import kurs.englishteacher.db.FullDBHelper
import kurs.englishteacher.db.model.ForeignWord
import kurs.englishteacher.db.model.Notation
import kurs.englishteacher.dialogs.DialogBuilder
import kurs.englishteacher.findView
import kurs.englishteacher.interfaces.AnimationListener
import kurs.englishteacher.makeVisible
import kurs.englishteacher.teacher.QuestionManager
import kurs.englishteacher.teacher.SDTimer

/**
 * Fills in the TestActivity hooks for level tests; the overrides with empty bodies make those
 * hooks do nothing here.
 */
class TestLevelActivity : TestActivity() {
    companion object {
        /**
         * Intent extra holding the level's zero-based position within its difficulty.
         */
        const val NUMBER = "NUMBER"
        private const val ANSWER = "ANSWER"
        private const val RU_ERRORS = "RU_ERRORS"
        private const val EN_ERRORS = "EN_ERRORS"
        /**
         * Only whether this extra is present matters (hasExtra), not its value; when present, each
         * question gets a 10-second timer.
         */
        const val TIMER = "TIMER"
    }

    /**
     * Read from the "DIFFICULTY" extra, 1 when absent, and passed on unchanged by startNewLevel.
     */
    private var difficulty: Int = 0
    private var level: Int = 0
    private var timer: Boolean = false
    private lateinit var save: LevelSave
    private lateinit var progressBar: ProgressBar
    /**
     * Number of stars earned so far, 0 to 5; a fifth star ends the level.
     */
    private var step: Int = 0
    private var progressDialog: ProgressDialog? = null
    /**
     * Answers since the last star; it decides when the run stops short in nextWord and is reset to
     * 0 at each new star.
     */
    private var answersOnOneStar = 0
    /**
     * The level's saved time the clock resumed from; it was counted in the daily total before.
     */
    private var resumedTime = 0
    /**
     * Wrong answers over the whole run, kept across stars and saved with the level.
     */
    private var errors = 0
    /**
     * Raised on every nextWord call, including the starting one, and used as the divisor for the
     * average answer time.
     */
    private var commonAnswersCount = 0
    /**
     * At +10 per correct answer, one star takes 20 correct answers when nothing is taken off.
     */
    private val maxProgress = 200

    // Filled on worker threads and copied on the UI thread, hence synchronized.
    private var wrongRuAnswers: MutableSet<Int> = Collections.synchronizedSet(HashSet())
    private var wrongEnAnswers: MutableSet<Int> = Collections.synchronizedSet(HashSet())

    override fun getView(): Int {
        return R.layout.test_level
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Star, errors, count and time go into LevelSave rather than the bundle; only the per-star
        // counter and the error id sets travel in the bundle.
        save.set(step, errors, commonAnswersCount, sdTimer.currentTime)
        outState.putSerializable(ANSWER, answersOnOneStar)
        outState.putIntegerArrayList(RU_ERRORS, ArrayList(wrongRuAnswers))
        outState.putIntegerArrayList(EN_ERRORS, ArrayList(wrongEnAnswers))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        difficulty = intent.getIntExtra("DIFFICULTY", 1)
        // 15 levels per difficulty
        level = intent.getIntExtra(NUMBER, 0) + 1 + (difficulty - 1) * 15
        save = LevelSave(level)

        if (savedInstanceState != null) {
            answersOnOneStar = savedInstanceState.getInt(ANSWER)
            wrongEnAnswers = Collections.synchronizedSet(HashSet(savedInstanceState.getIntegerArrayList(EN_ERRORS)))
            wrongRuAnswers = Collections.synchronizedSet(HashSet(savedInstanceState.getIntegerArrayList(RU_ERRORS)))
        }

        timer = intent.hasExtra(TIMER)
        // The saved values take precedence over defaults, so a level reopened after leaving it
        // continues at the stored star.
        step = save.star
        errors = save.errors
        commonAnswersCount = save.answers

        super.onCreate(savedInstanceState)

        if (step == 0)
            save.progress

        // Positions listed in TEST_POSITIONS are titled with the literal prefix and their index
        // plus one. Otherwise global level 15, which only difficulty 1 at position 14 produces,
        // shows the exam title, and every other level shows the repeating title.
        title = if (LevelsAdapter.TEST_POSITIONS.contains(intent.getIntExtra(NUMBER, 0)))
            "Тест " + (LevelsAdapter.TEST_POSITIONS.indexOf(intent.getIntExtra(NUMBER, 0)) + 1) else
            if (level == 15)
                getString(R.string.exam) else
                getString(R.string.repeating_learned)

        // progressBar is assigned in initView, so the saved bar value can only be applied here,
        // after super.onCreate.
        progressBar.progress = save.progress
    }

    // Leaves the shown hint and moves on to the next word with a progress penalty
    private val listener = View.OnClickListener {
        // The hint text is cleared before moving on, so when both a tap and the delayed call from
        // hint arrive, only the first one advances. Together the two penalties make 25 at the
        // fifth star's stage.
        if (hintTextView.text.toString().length > 0) {
            hintTextView.text = ""
            radioGroup.visibility = View.VISIBLE
            progressBar.progress = progressBar.progress - 5
            if (step == 4)
                progressBar.progress = progressBar.progress - 20
            nextWord(false)
        }
    }

    /**
     * Used to restart: the current screen finishes and a fresh one reads whatever the save now
     * holds.
     */
    fun startNewLevel(level: Int) {
        val intent = Intent(this, TestLevelActivity::class.java)
        // Inverse of the mapping in onCreate: level 19 gives (19 - 1) % 15 = 3. Positions not in
        // LevelsAdapter.TEST_POSITIONS get the timer.
        val position = (level - 1) % 15
        if (!LevelsAdapter.TEST_POSITIONS.contains(position))
            intent.putExtra(TIMER, true)
        intent.putExtra(NUMBER, position)
        intent.putExtra("DIFFICULTY", difficulty)
        startActivity(intent)
        finish()
        overridePendingTransition(R.anim.fadeout, R.anim.fadein)
    }

    override fun initView() {
        hintTextView = findViewById(R.id.test_hint)
        // Questions depend on the global level number, so level must be set before this runs.
        questionManager = QuestionManager.getLevelManager(level)

        backgroundGradient = indicator.background as GradientDrawable

        val radioButtonLinearLayout = findViewById<LinearLayout>(R.id.test_radio_button_linear_layout)

        timerRing = findViewById(R.id.test_timer_ring)
        timerTextView = findViewById(R.id.test_timer_text)
        initRadioGroup()
        radioButtonLinearLayout.removeAllViews()
        radioButtonLinearLayout.addView(radioGroup)
        initTimer()

        val buttons = arrayOf(findViewById<ShineButton>(R.id.test_level_star1), findViewById<ShineButton>(R.id.test_level_star2), findViewById<ShineButton>(R.id.test_level_star3), findViewById<ShineButton>(R.id.test_level_star4), findViewById<ShineButton>(R.id.test_level_star5))

        // Replays the star animations for stars already earned; with step 0 the range is empty and
        // no star lights up.
        for (i in 0..step - 1)
            buttons[i].performClick()

        initFavoriteCheckBox()

        progressBar = findViewById(R.id.test_levels_progress)
        progressBar.max = maxProgress
        progressBar.progressDrawable.setColorFilter(ContextCompat.getColor(this, R.color.theme_color), PorterDuff.Mode.SRC_IN)

        // The countdown only starts a hint when the question is still unanswered, and that hint
        // costs the usual listener penalty.
        if (timer) {
            timerSecond = 10
            timerTextView.text = timerSecond.toString()
            timerRing.visibility = View.VISIBLE
            timerTextView.visibility = View.VISIBLE
            testTimer = TestActivity.TestTimer(timerRing, timerTextView, object : TestActivity.TestTimer.TimerInterface {
                override fun onTimerEnd() {
                    if (!isTrueAnswer)
                        hint()
                }
            })
        }

        // A stored time other than "00:00" means the level was finished before, so its last result
        // can be reopened. A stored grade above 0 counts as five stars; otherwise the stored star
        // count is shown.
        if (LevelsPreferences.getTime(level) != "00:00") {
            findView<View>(this, R.id.test_level_result).makeVisible()
            findView<View>(this, R.id.test_level_result).setOnClickListener {
                val stars = if (LevelsPreferences.getGrade(level) > 0) 5 else
                    LevelsPreferences.getStar(level)
                showResults(LevelsPreferences.getAnswerTime(level), LevelsPreferences.getIntTime(level), stars, true, LevelsPreferences.getFinishErrors(level))
                sdTimer.onStop()
            }
        }
    }

    override fun initFavoriteCheckBox() {

    }

    override fun initTimer() {

    }

    override fun ads() {

    }

    override fun updateScore() {

    }

    override fun answersCount(): Int {
        return 10
    }

    override val name: String
        get() = "TestLevelFragment"

    override fun nextWord(start: Boolean) {
        // The save happens before the star check, so a bar that just reached 200 is stored as full
        // until the star is handed out and saved on the next word.
        commonAnswersCount++
        if (!start)
            save()
        // Reaching a star starts a new round: the question manager is reset and the bar and
        // per-star counter go back to 0. The fifth star clears the save, stops the clock and shows
        // results, with the average answer time from currentTime / commonAnswersCount; for example
        // 600 over 60 gives 10.
        if (!start && progressBar.progress >= maxProgress) {
            (questionManager as LevelsQuestionManager).reset()
            step++
            progressBar.progress = 0
            answersOnOneStar = 0
            when (step) {
                1 -> findView<ShineButton>(this, R.id.test_level_star1).performClick()
                2 -> findView<ShineButton>(this, R.id.test_level_star2).performClick()
                3 -> findView<ShineButton>(this, R.id.test_level_star3).performClick()
                4 -> findView<ShineButton>(this, R.id.test_level_star4).performClick()
                5 -> {
                    findView<ShineButton>(this, R.id.test_level_star5).performClick()
                    refreshSaves()
                    sdTimer.onStop()
                    showResults(sdTimer.currentTime / commonAnswersCount, sdTimer.currentTime, 5, false, errors)
                    return
                }
            }
        }
        // && binds tighter than ||: without a timer the run ends on the 101st answer since the
        // last star, and with one on the 201st. It ends with the stars earned so far, and the save
        // is cleared.
        if (answersOnOneStar > 100 && !timer || timer && answersOnOneStar > 200) {
            refreshSaves()
            showResults(sdTimer.currentTime / commonAnswersCount, sdTimer.currentTime, step, false, errors)
            return
        }
        super.nextWord(start)
    }

    private fun refreshSaves() {
        // Zeroes every stored field, so the next opening starts the level from scratch.
        save.save(0, 0, 0, 0, 0)
    }

    private fun save() {
        save.save(step, errors, commonAnswersCount, sdTimer.currentTime, progressBar.progress)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Session time, without the saved time it resumed from, is added to the daily total, and
        // the best value follows the daily total whenever it is higher. The clock is shared, so a
        // level opened from this one may have reset it already; nothing is taken off then.
        SDPreferences.put("PARAM_DAILY_TIMER", SDPreferences.getInt("PARAM_DAILY_TIMER") + maxOf(0, sdTimer.currentTime.toInt() - resumedTime))
        if (SDPreferences.getInt("PARAM_DAILY_TIMER") > SDPreferences.getInt("PARAM_BEST_TIME", 0)) {
            SDPreferences.put("PARAM_BEST_TIME", SDPreferences.getInt("PARAM_DAILY_TIMER"))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The base menu is cleared so that only the level menu, with its restart action, is shown.
        super.onCreateOptionsMenu(menu)
        menu.clear()
        menuInflater.inflate(R.menu.menu_level, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_restart) {
            DialogBuilder.getWarningDialog(this, R.string.restart_test, R.string.attention).positiveText(R.string.restart).onPositive { _, _ ->
                refreshSaves()
                startNewLevel(level)
            }.show()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Created by startTimer. It sets the shared clock to the saved time and records that value, so
     * onDestroy adds only the time spent in this session.
     */
    inner class Timer(private val timeTextView: TextView) : SDTimer() {
        init {
            SDTimer.currentTime = save.savedTime
            resumedTime = save.savedTime
        }

        override fun refreshTime() {
            // Subtracts the formatter's time-zone offset, which cancels the shift the formatter
            // applies, so the text shows elapsed time. The update is posted to the view's thread.
            timeTextView.post { timeTextView.text = DateTime.TIME_FORMAT.format(SDTimer.currentTime - DateTime.TIME_FORMAT.getTimeZone().getOffset(SDTimer.currentTime.toLong())) }
        }
    }

    override fun startTimer() {
        val timeTextView = findViewById<TextView>(R.id.level_time)
        sdTimer = Timer(timeTextView)
    }

    // Adds the wrongly answered words to the user's dictionary
    private fun loadWrongAnswers() {
        // Runs on a worker thread through executeInBackground. Each English id is looked up in the
        // "enword" table and stored once per translation. Russian ids come from "ruword", and each
        // of their translations is paired with the Russian word.
        for (id in wrongEnAnswers) {
            val eng = FullDBHelper.getHelper().getWordById(id, "enword") as ForeignWord
            for (translation in eng.translations)
                DBHelper.getHelper().addWord(Notation(eng, translation.word, translation.lang))
        }
        for (id in wrongRuAnswers) {
            val word = FullDBHelper.getHelper().getWordById(id, "ruword")
            for (translation in word.translations)
                DBHelper.getHelper().addWord(Notation(translation as ForeignWord, word.word, word.lang))
        }
    }

    override fun onBackPressed() {
        // The prompt is offered only while fewer than five stars are earned and at least one wrong
        // word was collected. Yes adds the words and then finishes; no finishes at once.
        if (step < 5 && wrongEnAnswers.size + wrongRuAnswers.size > 0) {
            MaterialDialog.Builder(this).content(getString(R.string.add_errors_words)).onPositive { _, _ ->
                executeInBackground(R.string.waiting, Runnable {
                    loadWrongAnswers()
                }, Runnable {
                    finish()
                })
            }.positiveText(R.string.yes).negativeText(R.string.not).onNegative { _, _ -> finish() }.show()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * When showResults is true, a stored result is being viewed, so the add-words prompt is
     * skipped. Otherwise the prompt cannot be cancelled and both of its answers lead on to the
     * results view.
     */
    private fun showResults(answerTime: Int, time: Int, stars: Int, showResults: Boolean, errors: Int) {
        sdTimer.onStop()
        if (!showResults)
            MaterialDialog.Builder(this).content(getString(R.string.add_errors_words))
                .cancelable(false).positiveText(R.string.yes).negativeText(R.string.not).onPositive { _, _ ->
                    executeInBackground(R.string.waiting, Runnable {
                        loadWrongAnswers()
                    }, Runnable {
                        LevelsResultView(this@TestLevelActivity, time, stars, level, showResults, answerTime, errors)
                    })
                }.onNegative { _, _ ->
                    LevelsResultView(this@TestLevelActivity, time, stars, level, showResults, answerTime, errors)
                }.show() else
            LevelsResultView(this, time, stars, level, showResults, answerTime, errors)
    }

    override fun specificActions() {

    }

    /**
     * Penalties rise with the star. At stars 0 and 1 only the chosen option is disabled and the
     * user can try again, with star 1 costing 10. Stars 2 and 3 lock every option and show the
     * hint once the shake ends, so star 3 costs 10 plus 5 from the listener. Star 4 costs 25 at
     * once. ProgressBar clamps values below 0 to 0.
     */
    override fun falseAnswer(checkedRadioButton: RadioButton) {
        checkedRadioButton.setTextColor(Color.RED)
        checkedRadioButton.isEnabled = false
        when (step) {
            0 -> Animator.animate(this, R.anim.tremble, checkedRadioButton, null)
            1 -> {
                progressBar.progress = progressBar.progress - 10
                Animator.animate(this, R.anim.tremble, checkedRadioButton, null)
            }
            2 -> {
                for (id in radioButtonIdList)
                    radioButtonList[id].isEnabled = false
                Animator.animate(this, R.anim.tremble, checkedRadioButton, object : AnimationListener() {
                    override fun onAnimationEnd(animation: Animation) {
                        hint()
                    }
                })
            }
            3 -> {
                progressBar.progress = progressBar.progress - 10
                for (id in radioButtonIdList)
                    radioButtonList[id].isEnabled = false
                Animator.animate(this, R.anim.tremble, checkedRadioButton, object : AnimationListener() {
                    override fun onAnimationEnd(animation: Animation) {
                        hint()
                    }
                })
            }
            4 -> {
                Animator.animate(this, R.anim.tremble, checkedRadioButton, null)
                progressBar.progress = progressBar.progress - 25
            }
        }
        // The counters are read on the UI thread, so they change here; ratings are updated off the
        // UI thread. TRUE_ANSWER_COUNTER is raised for wrong answers as well.
        answersOnOneStar++
        errors++
        Thread {
            val question = questionWithAnswer.question
            question.increaseRating(-10, null, null)
            SDPreferences.put("TRUE_ANSWER_COUNTER", SDPreferences.getInt("TRUE_ANSWER_COUNTER") + 1)
            // Remember only words that are not yet in the user's dictionary
            if (questionWithAnswer.isEn) {
                if (DBHelper.getHelper().foreignDao.queryFor(question.word, question.partOfSpeech) == null)
                    wrongEnAnswers.add(questionWithAnswer.question.id)
            } else {
                if (DBHelper.getHelper().translationDao.queryFor(question.word, question.partOfSpeech) == null)
                    wrongRuAnswers.add(questionWithAnswer.question.id)
            }
        }.start()
    }


    private fun hint() {
        // Shows every accepted answer, one per line, and hides the options until the listener
        // brings them back.
        hintTextView.text = StringParser.concatenate(questionWithAnswer.question.answersStringList, "\n")
        findView<View>(this, R.id.test_body_root).setOnClickListener(listener)
        radioGroup.visibility = View.INVISIBLE
        val background = indicator.background as GradientDrawable
        background.setColor(questionWithAnswer.question.indicator)
        // The hint dismisses itself after 500 per answer plus 1000, so three answers give 2500.
        // Tapping the root view dismisses it sooner.
        Util.pause(questionWithAnswer.question.answersStringList.size * 500 + 1000, this, Runnable { listener.onClick(null) })
    }

    override fun showTimerAnimation() {
        // The timer text shows the current question's answersCount.
        timerTextView.text = questionWithAnswer.answersCount.toString()
    }

    fun speak() {

    }

    override fun saveDate() {

    }

    override fun trueAnswer(checkedRadioButton: RadioButton) {
        // Taken before quick mode moves on, so the rating goes to the answered word.
        val question = questionWithAnswer.question
        // The per-star counter and the bar are updated here on the UI thread, before nextWord
        // reads them to check for a star or the end of the run.
        answersOnOneStar++
        Thread {
            question.increaseRating(20, null, null)
            SDPreferences.put("STATISTICS_TRUE_ANSWERS", SDPreferences.getInt("STATISTICS_TRUE_ANSWERS") + 1)
            SDPreferences.put("TRUE_ANSWER_COUNTER", SDPreferences.getInt("TRUE_ANSWER_COUNTER") + 1)
        }.start()

        checkedRadioButton.setTextColor(ContextCompat.getColor(this, R.color.green))
        // From an empty bar it takes 20 correct answers to reach the 200 needed for a star.
        progressBar.progress = progressBar.progress + 10
        // Quick mode moves on at once. Otherwise every option is locked, so no second choice can
        // land before the animation ends and moves on.
        if (SDPreferences.getBoolean("TESTS_QUICK_MODE", false))
            nextWord(false)
        else {
            Animator.animate(this, R.anim.scale_in, checkedRadioButton, object : AnimationListener() {
                override fun onAnimationEnd(animation: Animation) {
                    nextWord(false)
                }
            })
            for (id in radioButtonIdList)
                radioButtonList[id].setEnabled(false)
        }
    }

    /**
     * Shows a non-cancelable spinner while runnable works on a new thread, then dismisses it and
     * runs results on the UI thread. When the activity is already finishing, neither runnable nor
     * results runs.
     */
    private fun executeInBackground(message: Int, runnable: Runnable, results: Runnable?) {
        if (isFinishing) {
            return
        }
        // Only one spinner is kept: one that is still showing is dismissed before the field is
        // replaced.
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        if (isFinishing) {
            return
        }
        progressDialog = ProgressDialog.show(this@TestLevelActivity, "", getString(message), true)
        progressDialog!!.setCancelable(false)
        val thread = Thread {
            runnable.run()
            runOnUiThread(Runnable {
                if (progressDialog != null && progressDialog!!.isShowing) {
                    // An exception from dismiss is logged and reported, and results still runs
                    // afterwards.
                    try {
                        progressDialog!!.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        MainApplication.exception(e, "")
                    }

                }
                results?.run()
            })

        }
        thread.start()
    }

}
