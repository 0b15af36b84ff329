/*
 * Lets the user edit or delete a dictionary word that arrives in an intent extra. open() packs the
 * word and optional web lookup data into a WordEditingKit and starts the screen. onCreate restores
 * the kit and fills the tag chips, favorite box, indicator color, part of speech and language from
 * the word, or finishes when the extra is absent. save() refuses a text and part of speech that
 * already exist, copies the form into the word and stores it, then syncs the translation pairs
 * with the translations checked in the kit. The delete button asks for confirmation before
 * removing the word.
 */
package kurs.englishteacher.dictionary

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import com.google.android.material.chip.Chip
import kurs.englishteacher.Languages
import kurs.englishteacher.R
import kurs.englishteacher.db.DBHelper
import kurs.englishteacher.db.Table
import kurs.englishteacher.db.dao.WordDao
import kurs.englishteacher.db.model.ForeignWord
import kurs.englishteacher.db.model.Lang
import kurs.englishteacher.db.model.Notation
import kurs.englishteacher.db.model.Word
import kurs.englishteacher.dialogs.DialogBuilder
import kurs.englishteacher.findView
import kurs.englishteacher.getViews
import kurs.englishteacher.interfaces.OnItemSelectedListener
import kurs.englishteacher.makeVisible
import kurs.englishteacher.text
import kurs.englishteacher.web.Variant
import kurs.englishteacher.web.YandexWordResponse

class WordEditingActivity : WordCreatingActivity(), View.OnClickListener {

    companion object {
        fun open(
            context: Context,
            word: Word,
            yandexWordResponse: YandexWordResponse? = null,
            variant: Variant? = null
        ) {
            val intent = Intent(context, WordEditingActivity::class.java)
            intent.putExtra(
                WORD_WITH_TRANSLATIONS_EXTRA,
                WordEditingKit(word,  yandexWordResponse, variant)
            )
            // An Activity context starts the screen for a result with request code
            // ACTION_WITH_ONE_WORD. Any other context has no task of its own, so the intent needs
            // FLAG_ACTIVITY_NEW_TASK and returns no result.
            if (context is Activity) {
                context.startActivityForResult(intent, DictionaryFragment.ACTION_WITH_ONE_WORD)
            } else {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every later method reads wordEditingKit, so without this extra the screen closes at
        // once.
        if (intent.getSerializableExtra(WORD_WITH_TRANSLATIONS_EXTRA) != null) {
            wordEditingKit = intent.getSerializableExtra(WORD_WITH_TRANSLATIONS_EXTRA)
                    as WordEditingKit
            wordEditingKit.word.tags.forEach { tag ->
                val chip = Chip(ContextThemeWrapper(this, R.style.Chip))
                chip.setText(tag)
                chip.isCloseIconVisible = true
                chip.setOnCloseIconClickListener {
                    chips.removeView(chip)
                }
                // Chips go in at index 1, so the view at index 0 stays first. save() removes index
                // 0 before reading the tags for that reason.
                chips.addView(chip, 1)
            }
            checkBox.isChecked = wordEditingKit.word.isFavorite
            findView<View>(R.id.update_delete_button).makeVisible()
            initIndicator(wordEditingKit.word.indicator)
            spinner.setSelection(wordEditingKit.word.partOfSpeech)
            val langs = Languages.getList(this)
            // The language spinner is positioned by finding the enum name of the word's language
            // in the list from Languages.getList.
            langSpinner.setSelection(langs.indexOf(wordEditingKit.word.lang.name))
        } else {
            finish()
        }
    }

    override fun initSpinner() {
        super.initSpinner()
        spinner.onItemSelectedListener = object: OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // This runs only when the picked position differs from the word's stored part of
                // speech. If the foreign dao already has the kit's text with the new part of
                // speech, a toast is shown and the spinner goes back to the kit's part of speech.
                if (wordEditingKit.word.partOfSpeech != position) {
                    val dao = DBHelper.getHelper().foreignDao
                    if (dao.queryFor(
                            wordEditingKit.text,
                            spinner.selectedItemPosition
                        ) != null
                    ) {
                        Toast.makeText(
                            this@WordEditingActivity,
                            R.string.dictionary_has_word,
                            Toast.LENGTH_SHORT
                        ).show()
                        spinner.setSelection(wordEditingKit.partOfSpeech)
                    }
                }
            }
        }

    }

    private lateinit var wordEditingKit: WordEditingKit

    override fun save() {
        // Table.EN selects the foreign dao and any other table selects the translation dao. Both
        // are cast to WordDao<*> so that the same queryFor call works on either one.
        val dao =  if (wordEditingKit.table == Table.EN) {
            DBHelper.getHelper().foreignDao as WordDao<*>
        }  else {
            DBHelper.getHelper().translationDao as WordDao<*>
        }
        val word = wordEditingKit.word
        // The duplicate lookup runs only when the text or the part of speech changed. For example,
        // saving "run" as part 2 with neither value edited skips the lookup, so the word is not
        // reported as a duplicate of itself.
        if (word.word != wordEdit.text()
            || word.partOfSpeech != spinner.selectedItemPosition
        )
        {
            if (dao.queryFor(
                    wordEdit.text(),
                    spinner.selectedItemPosition
                ) != null
            ) {
                Toast.makeText(
                    this,
                    R.string.dictionary_has_word,
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            word.word = wordEdit.text()
            word.partOfSpeech = spinner.selectedItemPosition
        }
        word.changeFavorite(checkBox.isChecked)
        word.lang = Lang.valueOf(langSpinner.selectedItem as String)
        // Index 0 is removed because it is not a tag chip. Every remaining view is cast to Chip
        // and its text is taken as a tag.
        word.tags =
            chips.getViews().apply { removeAt(0) }.map {  (it as Chip).text.toString() }
        // Only foreign words carry transcriptions, so only they receive the kit's English and
        // Russian transcriptions.
        if (word is ForeignWord) {
            word.updateTranscriptions(
                wordEditingKit.enTranscription,
                wordEditingKit.ruTranscription
            )
        }
        if (validate()) {
            word.updateSelf()
            // An existing pair is dropped unless the kit still marks its translation as checked
            // with the same context.
            word.translations.forEach { translation ->
                val relation = translation.getSelfRelation(word.wordPairs)
                if (!wordEditingKit.containsChecked(translation.word, relation.context)) {
                    DBHelper.getHelper().relDao.delete(relation)
                }
            }
            // Only checked translations with no existing pair of the same text and context are
            // added, so no pair is stored twice. A word of the translation table is the pair's
            // translation side.
            val isEn = word is ForeignWord
            wordEditingKit.getCheckedTranslations().forEach {
                if (word.wordPairs.none { pair -> (if (isEn) pair.russian else pair.english).word == it.text
                            && pair.context == it.context }
                ) {
                    // For a foreign word, this word fills the first, English slot with its own
                    // lang, and the checked text goes to the Lang.getTo() side. For a
                    // translation-table word, the roles swap: the checked text is stored as
                    // English, and this word sits on the second side with its own lang.
                    val notation = Notation(
                        if (isEn) word.word else it.text,
                        if (isEn) it.text else word.word,
                        word.partOfSpeech,
                        it.context,
                        wordEditingKit.enTranscription,
                        wordEditingKit.ruTranscription,
                        if (isEn) word.lang else Lang.en,
                        if (isEn) Lang.getTo() else word.lang
                    )
                    DBHelper.getHelper().addWord(notation)
                }
            }
            // This runs after the unchecked pairs are removed and the new ones are added, so
            // relations emptied by this save are cleaned up too.
            DBHelper.getHelper().deleteEmptyRelations()
            finish()
        } else {
            Toast.makeText(
                this,
                R.string.validation,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.update_delete_button) {
            deleteAll()
        } else {
            super.onClick(v)
        }
    }

    private fun deleteAll() {
        DialogBuilder.getWarningDialog(
            this,
            R.string.delete_all,
            R.string.attention
        ).positiveText(android.R.string.ok)
            .onPositive { _, _ ->
                wordEditingKit.word.deleteSelf()
                // Result code 1 tells a caller that started this screen with
                // startActivityForResult that the word was deleted rather than edited.
                setResult(1)
                finish()
            }
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Voice data check did not pass: offer to install TTS data
        if (requestCode == 123
            && resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_PASS
        ) {
            val installIntent = Intent()
            installIntent.action = TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA
            startActivity(installIntent)
        }
    }

    private fun initIndicator(color: Int) {
        val indicator: View = findView(R.id.update_indicator)
        indicator.makeVisible()
        // The indicator's background must be a GradientDrawable, or this cast throws. Its fill is
        // set to the word's stored indicator color.
        val gradientDrawable: GradientDrawable =
            indicator.background as GradientDrawable
        gradientDrawable.setColor(color)
    }
}
