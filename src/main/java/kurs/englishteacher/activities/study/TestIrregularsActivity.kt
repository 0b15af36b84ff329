/*
 * Runs a quiz on irregular verbs: for each verb the screen shows two radio groups of five options,
 * one for each of its two forms. initView builds the groups and sets this activity as the check
 * button's click listener. setValues fills the groups for the current question. processCheckButton
 * grades both groups, records one result in the statistics, and then either leaves the question
 * open for another try or moves to the next word. In portrait the context view is hidden and the
 * favorite box is made invisible.
 */
package kurs.englishteacher.activities.study

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.welretro.smartbook.shared.preferences.SBKey

import java.util.Collections

import kurs.englishteacher.Animator
import kurs.englishteacher.findView
import kurs.englishteacher.makeGone
import kurs.englishteacher.setInvisible
import kurs.englishteacher.R
import kurs.englishteacher.SDPreferences
import kurs.englishteacher.interfaces.AnimationListener
import kurs.englishteacher.teacher.statistics.IrregularsStatistics

class TestIrregularsActivity : IrregularsActivity(), View.OnClickListener {
    override val name = "TestIrregularsActivity"
    override fun getView() = R.layout.test_irregulars

    /**
     * Each list holds the five buttons made in initRadioGroup, in group order; setValues fills
     * them by index from five-item option lists.
     */
    private val leftRButtonList = ArrayList<RadioButton>()
    private val rightRButtonList = ArrayList<RadioButton>()

    private lateinit var leftHint: TextView
    private lateinit var rightHint: TextView
    private lateinit var leftGroup: RadioGroup
    private lateinit var rightGroup: RadioGroup

    override fun hideKeyboard() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.irregular_verbs)
        initBanner()
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            findView<View>(R.id.context).makeGone()
            findView<View>(R.id.favorite_check_box_root).setInvisible()
        }
    }

    override fun initView() {
        leftHint = findViewById(R.id.test_irrs_left_hint)
        rightHint = findViewById(R.id.test_irrs_right_hint)

        findView<View>(R.id.irregulars_check_button).setOnClickListener(this)

        initRadioGroup()
    }

    override fun setValues() {
        transcriptionLabel.text = question.transcription()
        backgroundGradient.setColor(question.getIndicator())
        partOfSpeechTextView.setText(question.translation)
        questionTextView.text = question.word
        // Forms 0 and 1 label the left and right groups, matching the getFirst and getSecond
        // answers checked in processCheckButton.
        leftHint.text = String.format(getString(R.string.form), question.getForms()[0])
        rightHint.text = String.format(getString(R.string.form), question.getForms()[1])
        updateScore()

        if (prefs.getBool(SBKey.SETTINGS_AUTO_TTS, false)) {
            tts.speak(question.word, "en")
        }

        // Both lists take the same first four wrong options, so the two groups share their
        // distractors and differ only in the correct form added below; wrong must have at least
        // four entries.
        val wrong = question.getWrong()
        val wrongLeft = ArrayList<String?>()
        val wrongRight = ArrayList<String?>()

        for (i in 0..3) {
            wrongLeft.add(wrong[i])
        }
        for (i in 0..3) {
            wrongRight.add(wrong[i])
        }

        wrongLeft.add(question.getFirst())
        wrongRight.add(question.getSecond())

        // Shuffling puts the correct form at a random one of the five positions; each list has
        // exactly five items, one per button.
        Collections.shuffle(wrongLeft)
        Collections.shuffle(wrongRight)

        // Clearing the checks and re-enabling every button undoes what processGroup did on the
        // previous question.
        leftGroup.clearCheck()
        rightGroup.clearCheck()
        var i = 0
        for (button in leftRButtonList) {
            button.highlightColor = Color.WHITE
            button.setTextColor(Color.BLACK)
            button.isEnabled = true
            button.text = wrongLeft[i]
            i++
        }
        i = 0
        for (button in rightRButtonList) {
            button.highlightColor = Color.WHITE
            button.setTextColor(Color.BLACK)
            button.isEnabled = true
            button.text = wrongRight[i]
            i++
        }
    }

    /**
     * Grades the checked button of one group. A match turns it green, tags it and disables the
     * whole group, and that button is returned. A mismatch turns it red, shakes it and disables
     * only that button, so another option can still be tried; null is returned. For example, if
     * the answer is "went" and "goed" is checked, the result is red and null. With nothing checked
     * the result is also null.
     */
    private fun processGroup(rButtonList: MutableList<RadioButton>, answer: String): RadioButton? {
        for (button in rButtonList) {
            if (button.isChecked) {
                if (answer ==  button.text.toString()) {
                    button.setTextColor(ContextCompat.getColor(this, R.color.green))
                    button.setTag(R.anim.scale_in, R.anim.scale_in)
                    for (b in rButtonList) {
                        b.isEnabled = false
                    }
                    return button
                } else {
                    button.setTextColor(ContextCompat.getColor(this, R.color.red))
                    Animator.animate(this, R.anim.tremble, button, null)
                    button.isEnabled = false
                    button.isChecked = true
                    break
                }
            }
        }
        return null
    }

    override fun processCheckButton() {
        val leftButton = processGroup(leftRButtonList, question.getFirst())
        val rightButton = processGroup(rightRButtonList, question.getSecond())

        // Every press records one result, so a press with a wrong or missing pick counts as a
        // false answer. It is recorded before quick mode moves on to the next verb.
        if (leftButton != null && rightButton != null) {
            (statistics as IrregularsStatistics).trueAnswer(question)
        } else {
            (statistics as IrregularsStatistics).falseAnswer(question)
            updateScore()
        }

        // If only one side is right, only that side's button pulses and the same question stays on
        // screen, with its correct group already locked.
        if (leftButton == null || rightButton == null) {
            if (leftButton != null) {
                Animator.animate(this, R.anim.scale_in, leftButton, null)
            }
            if (rightButton != null) {
                Animator.animate(this, R.anim.scale_in, rightButton, null)
            }
        } else {
            // Quick mode moves on at once. Otherwise the next word waits until leftButton's
            // animation ends.
            if (SDPreferences.getBoolean("TESTS_QUICK_MODE", false)) {
                nextWord()
            } else {
                Animator.animate(this, R.anim.scale_in, rightButton, null)
                Animator.animate(this, R.anim.scale_in, leftButton, object : AnimationListener() {
                    override fun onAnimationEnd(animation: Animation) {
                        nextWord()
                    }
                })
            }
        }
    }

    /**
     * pointsTextView is nullable, so the label is set only when it exists, while saveInstance runs
     * on every call.
     */
    override fun updateScore() {
        if (pointsTextView != null) {
            pointsTextView!!.text = String.format(getString(R.string.score), statistics.score)
        }
        saveInstance()
    }

    /**
     * Builds two groups of five radio buttons that share one set of layout params. The host
     * FrameLayouts are chosen by orientation, so the current layout must contain the ids for that
     * orientation.
     */
    private fun initRadioGroup() {
        leftGroup = RadioGroup(this)
        rightGroup = RadioGroup(this)

        val params = RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(5, 2, 0, 2)

        for (i in 0..4) {
            val button = RadioButton(this)
            button.setTextAppearance(this, R.style.medium_text_style)
            leftGroup.addView(button, params)
            leftRButtonList.add(button)
        }
        for (i in 0..4) {
            val button = RadioButton(this)
            button.setTextAppearance(this, R.style.medium_text_style)
            rightGroup.addView(button, params)
            rightRButtonList.add(button)
        }

        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById<FrameLayout>(R.id.test_irrs_left_radio).addView(leftGroup)
            findViewById<FrameLayout>(R.id.test_irrs_right_radio).addView(rightGroup)
        } else {
            findViewById<FrameLayout>(R.id.test_irrs_left_radio_land).addView(leftGroup)
            findViewById<FrameLayout>(R.id.test_irrs_right_radio_land).addView(rightGroup)
        }
    }

    companion object {
        const val RESULT_SWITCH = 132
    }
}
