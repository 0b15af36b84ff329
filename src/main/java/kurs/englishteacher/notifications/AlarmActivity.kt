/*
 * Runs a lock-screen alarm as a quiz: the alarm sound keeps playing through AlarmService until the
 * user has answered the number of questions set in preferences. On a fresh start it asks the
 * service for sound, and when enough questions are answered it sends ACTION_STOP and finishes. The
 * speaker button mutes the sound through stopSound, which starts or resumes a TestTimer. When that
 * timer ends, the sound comes back on. A row of icons shows progress, filled from the right. The
 * answer count and the muted flag are saved across recreation so that both survive a rotation.
 */
package kurs.englishteacher.notifications

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import kurs.englishteacher.R
import kurs.englishteacher.SDPreferences
import kurs.englishteacher.activities.study.TestActivity
import kurs.englishteacher.makeGone
import kurs.englishteacher.makeVisible
import kurs.englishteacher.setInvisible
import kurs.englishteacher.teacher.QuestionManager
import kurs.englishteacher.teacher.QuestionWithAnswer

class AlarmActivity : TestActivity() {

    /**
     * Read once when the activity is constructed; it is both the number of progress icons and the
     * number of answers needed to stop the alarm.
     */
    private val questions = SDPreferences.getInt(AlarmFragment.ALARM_QUESTIONS, AlarmFragment.DEFAULT_ANSWERS)
    private var answers = 0
    private var soundStopped = false
    private val progress = ArrayList<ImageView>()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(ANSWERS_COUNT, answers)
        // TIMER is written only while muted, so on restore its absence reads as false through the
        // default in onCreate.
        if (soundStopped) outState.putBoolean(TIMER, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The count is restored before super.onCreate, so it is in place before the superclass's
        // creation steps run, which may include building the progress row in initView.
        savedInstanceState?.let {
            answers = it.getInt(ANSWERS_COUNT)
        }
        super.onCreate(savedInstanceState)
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )

        findViewById<View>(R.id.test_timer_hint_layout).setOnClickListener(null)
        // Sets this window's brightness to 0 while the alarm shows.
        window.attributes = window.attributes.apply { screenBrightness = 0f }

        // Sound is requested only on a first start; a recreated activity leaves the service as it
        // was, and only re-mutes if it was muted.
        if (savedInstanceState == null) {
            Intent(this, AlarmService::class.java).apply {
                action = AlarmService.ACTION_VOLUME_ON
                startService(this)
            }
        } else if (savedInstanceState.getBoolean(TIMER, false)) {
            // The alarm was muted: mute it again with a new countdown.
            stopSound()
        }
    }

    /**
     * Back does nothing, so the screen cannot be left this way before the questions are answered.
     */
    override fun onBackPressed() = Unit

    private fun stopSound() {
        // The guard makes repeat calls while muted cheap: no second VOLUME_OFF and no timer
        // restart, only the text reset below.
        if (!soundStopped) {
            Intent(this, AlarmService::class.java).apply {
                action = AlarmService.ACTION_VOLUME_OFF
                startService(this)
            }
            speakerButton.apply {
                makeVisible(timerRing)
                setImageResource(R.drawable.ic_vibration_pressed)
                isEnabled = false
            }
            // The timer is built once and reused: later mutes resume it rather than creating a new
            // one.
            if (testTimer == null) {
                testTimer = TestTimer(timerRing, timerTextView,
                    object : TestTimer.TimerInterface {
                        override fun onTimerEnd() {
                            testTimer!!.pauseTimer()
                            speakerButton.isEnabled = true
                            setInvisible(timerRing)
                            speakerButton.setImageResource(R.drawable.ic_vibration)

                            Intent(this@AlarmActivity, AlarmService::class.java).apply {
                                action = AlarmService.ACTION_VOLUME_ON
                                startService(this)
                            }
                            // Clearing the flag lets the next press of the speaker button run the
                            // full mute path again.
                            soundStopped = false
                        }
                    })
            } else {
                testTimer!!.resumeTimer()
            }
            soundStopped = true
        }
        // Runs even when the sound was already stopped.
        timerTextView.text = "10"
    }

    override fun initView() {
        super.initView()
        speakerButton.setImageResource(R.drawable.ic_vibration)
        speakerButton.setOnClickListener {
            stopSound()
            soundStopped = true
        }

        makeVisible(findViewById(R.id.hint_button))

        setInvisible(timerRing)

        makeGone(findViewById(R.id.top_layout))

        // All icons share one params object with weight 1, so they split the row equally.
        findViewById<LinearLayout>(R.id.alarm_test_answers).let { layout ->
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            params.weight = 1f
            for (i in 0 until questions) {
                val imageView = ImageView(this)
                imageView.layoutParams = params
                // Icons are filled from the right: with questions = 5 and answers = 2, i = 3 and i
                // = 4 satisfy 5 - i <= 2 and show ic_alarm.
                imageView.setImageResource(if (questions - i <= answers) R.drawable.ic_alarm else R.drawable.ic_alarm_pressed)
                layout.addView(imageView)
                progress.add(imageView)
            }
        }

        makeGone(indicator)
    }

    /**
     * Returns false when the channel has no question ready; the copy gives the activity its own
     * Word objects, separate from the queued ones.
     */
    override fun getQuestion(): Boolean =
        questionManager.getQuestionWithAnswer()?.let {
            questionWithAnswer = it.copy()
            true
        } ?: false

    protected fun speak() {  }

    override fun ads() { }

    override fun specificActions() { }

    override val name: String = "AlarmTestFragment"

    override fun initBanner() = Unit

    override fun getView(): Int = R.layout.alarm_test

    /**
     * Matches the 10 false answers requested from QuestionManager in initQuestionManager.
     */
    override fun answersCount() = 10

    override fun saveDate() { }

    override fun updateScore() = saveInstance()

    override fun initTimer() { }

    override fun speak(questionWithAnswer: QuestionWithAnswer) { }

    /**
     * Volume keys are consumed here so they cannot lower the alarm; every other key goes to the
     * default handling.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return when (event.keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> true
            KeyEvent.KEYCODE_VOLUME_DOWN -> true
            else -> super.dispatchKeyEvent(event)
        }
    }

    override fun falseAnswer(checkedRadioButton: RadioButton) {
        super.falseAnswer(checkedRadioButton)
        // While muted, stopSound skips its main body, so this only puts the countdown text back to
        // 10.
        if (soundStopped) stopSound()
    }

    override fun trueAnswer(checkedRadioButton: RadioButton) {
        super.trueAnswer(checkedRadioButton)
    }

    override fun initQuestionManager() {
        questionManager = QuestionManager(true, 10)
    }

    /**
     * start is false after an answered question: answers is incremented first, then the icon at
     * questions - answers is filled. With questions = 3, the first answer fills index 2.
     */
    override fun nextWord(start: Boolean) {
        if (!start) {
            progress[questions - ++answers].setImageResource(R.drawable.ic_alarm)
        }
        // With questions = 0 this is already true on the first call, so the activity finishes at
        // once.
        if (questions == answers) {
            saveInstance()
            Intent(this, AlarmService::class.java).apply {
                action = AlarmService.ACTION_STOP
                startService(this)
            }
            finish()
        } else {
            super.nextWord(start)
            if (soundStopped) stopSound()
        }
            // Runs in both branches, including just after finish().
            makeVisible(speakerButton)
    }

    companion object {
        private const val ANSWERS_COUNT = "ANSWERS_COUNT"
        private const val TIMER = "TIMER"
    }
}
