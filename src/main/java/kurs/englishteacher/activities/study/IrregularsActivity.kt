/*
 * Drills irregular verbs: nextWord loads an IrregularVerb from the database and setValues puts its
 * word, translation and transcription on screen, while the learner types two other forms into two
 * fields. processCheckButton compares the typed text with the verb's first and second forms. Only
 * the first wrong check on a verb is reported to IrregularsStatistics, and a correct check records
 * the answer and loads the next verb. Each score redraw also writes the score to SDPreferences,
 * and the current verb is kept across recreation in the saved-state bundle under "QUESTION".
 */
package kurs.englishteacher.activities.study

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import com.google.android.material.textfield.TextInputLayout
import com.welretro.smartbook.shared.TTS
import com.welretro.smartbook.shared.preferences.SBKey
import com.welretro.smartbook.shared.preferences.SharedPrefs
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject
import kurs.englishteacher.MainApplication
import kurs.englishteacher.R
import kurs.englishteacher.SDPreferences
import kurs.englishteacher.Util
import kurs.englishteacher.activities.BlankActivity
import kurs.englishteacher.db.DBHelper
import kurs.englishteacher.db.model.IrregularVerb
import kurs.englishteacher.fragments.main.settings.TeacherSettingsActivity
import kurs.englishteacher.fragments.main.teacher.IrregularsHelpFragment
import kurs.englishteacher.findView
import kurs.englishteacher.makeGone
import kurs.englishteacher.setInvisible
import kurs.englishteacher.text
import kurs.englishteacher.teacher.QuestionManager
import kurs.englishteacher.teacher.statistics.IrregularsStatistics
import kurs.englishteacher.views.CleanableEditText
import kurs.englishteacher.views.InsertEditText
import kurs.englishteacher.interfaces.TextChangeListener

@AndroidEntryPoint(BaseTeacherActivity::class)
open class IrregularsActivity  : Hilt_IrregularsActivity(), View.OnClickListener {
    private lateinit var firstEdit: InsertEditText
    private lateinit var secondEdit: InsertEditText
    /**
     * Set after the first wrong check on the current verb so repeated wrong checks on it are not
     * counted again; setValues clears it for each new verb.
     */
    private var firstError = false
    /**
     * Assigned in onCreate from saved state or by nextWord; being lateinit, reading it before that
     * assignment throws, and every click handler reads it.
     */
    protected lateinit var question: IrregularVerb
    @Inject
    lateinit var tts: TTS
    @Inject
    lateinit var prefs: SharedPrefs

    /**
     * Left empty because this screen picks verbs through nextWord.
     */
    override fun initQuestionManager() {
        // nothing
    }

    override fun next() {
        // nothing
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Clearing first keeps repeated menu creation from adding a second settings item.
        menu.clear()
        val item = menu.add(R.string.settings).setIcon(R.drawable.ic_settings_white)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        item.setOnMenuItemClickListener {
            val intent = Intent(this, TeacherSettingsActivity::class.java)
            val list = ArrayList<Any>()
            // The settings screen gets a list with a single checkbox, keyed SETTINGS_IRREGULARS,
            // and its result returns under REQUEST_CODE_SETTINGS.
            list.add(initCheckBox(R.string.up_difficulty, R.string.use_exended_irrs, "SETTINGS_IRREGULARS"))
            intent.putExtra("PARAM", list)
            startActivityForResult(intent, REQUEST_CODE_SETTINGS)
            true
        }
        val bar = supportActionBar
        if (bar != null) {
            bar.setHomeButtonEnabled(true)
            bar.setDisplayHomeAsUpEnabled(true)
        }
        // A fresh QuestionManager is assigned each time the menu is built.
        questionManager = QuestionManager(false, 0)
        return true
    }

    override val name: String
        protected get() = "IrregularsActivity"

    override fun getView(): Int {
        return R.layout.irregulars
    }

    override fun saveInstance() {
        saveDate()
        SDPreferences.put("IRREGULARS_SCORE", statistics.score)
    }

    /**
     * Because this calls saveInstance, every score redraw also persists the score and the date.
     */
    override fun updateScore() {
        pointsTextView?.text = String.format(getString(R.string.score),
                statistics.score)
        saveInstance()
    }

    /**
     * Saving the verb lets onCreate show the same question again instead of fetching a new one.
     */
    override fun saveInstanceState(outState: Bundle) {
        outState.putSerializable("QUESTION", question)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.irregular_verbs)
        statistics = IrregularsStatistics()
        initView()
        findView(R.id.irregulars_check_button).setOnClickListener(this)
        findView(R.id.speaker_button).setOnClickListener(this)
        findView(R.id.hint_button).setOnClickListener(this)
        // With no bundle, or a stored value that is not an IrregularVerb, nextWord picks a verb
        // and calls setValues itself, so the return skips the second setValues below.
        this.question = savedInstanceState?.getSerializable("QUESTION") as? IrregularVerb ?: run {
            nextWord()
            return
        }
        setValues()
    }

    protected open fun initView() {
        firstEdit = findViewById(R.id.irregulars_first_edit)
        // The insert action fills the first field with the verb's base word, and in the second
        // field it copies whatever the first field holds, so the learner can start from that text
        // and edit it.
        firstEdit.setListener(object : InsertEditText.OnInsertListener() {
            override fun onInsert() {
                firstEdit.setText(question.word)
            }
        })
        secondEdit = findViewById(R.id.irregulars_second_edit)
        secondEdit.setListener(object : InsertEditText.OnInsertListener() {
            override fun onInsert() {
                secondEdit.setText(firstEdit.text.toString())
            }
        })
        addListener(firstEdit)
        addListener(secondEdit)
        // The visible-password variation is a common way to ask keyboards to drop suggestions and
        // autocorrect.
        if (SDPreferences.getBoolean("SETTINGS_KEYBOARD_CHECKBOX", false)) {
            firstEdit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            secondEdit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }
        findView(R.id.irregulars_next_button).setOnClickListener(this)
        findView(R.id.context).makeGone()
        findView(R.id.favorite_check_box_root).setInvisible()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.hint_button -> {
                val intent = Intent(this, BlankActivity::class.java)
                intent.putExtra("BlankActivity", IrregularsHelpFragment::class.java.getName())
                startActivity(intent)
            }
            R.id.irregulars_check_button -> processCheckButton()
            R.id.speaker_button -> tts.speak(question.word, "en")
            R.id.irregulars_next_button -> nextWord()
        }
    }

    /**
     * Any edit turns the text back to black, so the red left by a wrong check clears as soon as
     * the learner types.
     */
    private fun addListener(cleanableEditText: CleanableEditText) {
        cleanableEditText.addTextChangedListener(object : TextChangeListener() {
            override fun afterTextChanged(s: Editable) {
                cleanableEditText.setTextColor(Color.BLACK)
            }
        })
    }

    protected open fun nextWord() {
        // If the DAO returns null, the activity shows a toast and closes, and the return keeps
        // setValues from reading an unassigned question.
        question = DBHelper.getHelper().irrDao.verb ?: run {
            Toast.makeText(MainApplication.getContext(), "Word had not been found", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        setValues()
    }

    /**
     * Resets the screen for the current verb. The field hints read forms[0] and forms[1], so every
     * verb needs at least two form labels.
     */
    protected open fun setValues() {
        backgroundGradient.setColor(question.indicator)
        firstError = false
        partOfSpeechTextView.text = question.translation
        questionTextView.text = question.word
        transcriptionLabel.text = question.transcription()
        firstEdit.setText("")
        secondEdit.setText("")
        firstEdit.setTextColor(Color.BLACK)
        secondEdit.setTextColor(Color.BLACK)
        findViewById<TextInputLayout>(R.id.irregulars_first_edit_layout).hint = String.format(getString(R.string.form), question.forms[0])
        findViewById<TextInputLayout>(R.id.irregulars_second_edit_layout).hint = String.format(getString(R.string.form), question.forms[1])
        updateScore()
        // With the auto-speech setting on, each new verb is spoken once it is shown.
        if (prefs.getBool(SBKey.SETTINGS_AUTO_TTS, false)) {
            tts.speak(question.word, "en")
        }
    }

    protected open fun processCheckButton() {
        val one = text(firstEdit).lowercase(Locale.getDefault())
        val other = text(secondEdit).lowercase(Locale.getDefault())
        // If either field is empty, the method returns without marking anything and without
        // counting an attempt.
        if (one.isEmpty() || other.isEmpty()) {
            return
        }
        var isTrue = true
        // "were" is also accepted where "was" is expected. For example, with first = "was" and
        // input "were", the second clause is false, so the field stays black. The two fields are
        // checked independently, so both can turn red on one check.
        if (one != question.first && (question.first != "was" || one != "were")) {
            firstEdit.setTextColor(Color.RED)
            isTrue = false
        }
        if (other != question.second && (question.second != "was" || other != "were")) {
            secondEdit.setTextColor(Color.RED)
            isTrue = false
        }
        if (!isTrue) {
            Toast.makeText(this, getString(R.string.wrong), Toast.LENGTH_LONG).show()

            // Only the first wrong check on a verb reaches falseAnswer, recolours the indicator,
            // plays the scale-out animation and redraws the score.
            if (!firstError) {
                (statistics as IrregularsStatistics).falseAnswer(question)
                (indicator.background as GradientDrawable).setColor(question.indicator)
                indicator.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_out))
                firstError = true
                updateScore()
            }
        } else {
            (statistics as IrregularsStatistics).trueAnswer(question)
            // A correct check records trueAnswer and moves straight to a new verb, whose setValues
            // redraws the score.
            nextWord()
        }
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard for both fields when the screen leaves view.
        hideKeyboard()
    }

    open fun hideKeyboard() {
        Util.hideKeyboard(firstEdit)
        Util.hideKeyboard(secondEdit)
    }
}
