/*
 * Builds a screen where the user enters a foreign word, picks its language and part of speech,
 * edits candidate translations, attaches tag chips and saves the checked translations to the
 * database. `open` packs a `WordCreatingKit` into the intent. `onCreate` reads it back and hands
 * the same kit to the adapter, the word field, the transcription view and the spinner. Clicks
 * route through `onClick` to speaking, online translation, adding a blank translation row or
 * saving. The activity result stays canceled unless a save gets past the duplicate check and
 * validation.
 */
package kurs.englishteacher.dictionary

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.welretro.smartbook.shared.TTS

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kurs.englishteacher.Animator
import kurs.englishteacher.Core
import kurs.englishteacher.Languages
import kurs.englishteacher.MainApplication
import kurs.englishteacher.R
import kurs.englishteacher.makeGone
import kurs.englishteacher.makeVisible
import kurs.englishteacher.onClick
import kurs.englishteacher.findView
import kurs.englishteacher.endsWith
import kurs.englishteacher.text
import kurs.englishteacher.getViews
import kurs.englishteacher.db.DBHelper
import kurs.englishteacher.db.model.ForeignWord
import kurs.englishteacher.db.model.Lang
import kurs.englishteacher.db.model.Notation
import kurs.englishteacher.dialogs.DialogBuilder
import kurs.englishteacher.interfaces.TextChangeListener
import kurs.englishteacher.translating.TranslationActivity
import kurs.englishteacher.translating.YandexTextTranslator
import kurs.englishteacher.translating.YandexWordTranslator
import kurs.englishteacher.views.CleanableEditText
import kurs.englishteacher.web.Variant
import kurs.englishteacher.web.YandexWordResponse

@AndroidEntryPoint(AppCompatActivity::class)
open class WordCreatingActivity : Hilt_WordCreatingActivity(), View.OnClickListener {

    private lateinit var adapter: WordEditingAdapter
    /**
     * The same kit instance is passed to `WordEditingAdapter` and read again by `save` through
     * `getCheckedTranslations`, and also by the transcription dialog.
     */
    private lateinit var wordCreatingKit: WordCreatingKit
    protected lateinit var wordEdit: CleanableEditText
    lateinit var langSpinner: Spinner
    protected lateinit var spinner: Spinner
    /**
     * The first child of this group is not a tag. New chips are inserted at index 1, and `save`
     * drops index 0 before reading tag texts.
     */
    lateinit var chips: ChipGroup
    protected lateinit var transcriptionTextView: TextView
    protected lateinit var checkBox: CheckBox
    @Inject lateinit var tts: TTS

    companion object {
        const val WORD_WITH_TRANSLATIONS_EXTRA = "WORD_WITH_TRANSLATIONS_EXTRA"

        fun open(
            activity: Activity,
            variant: Variant? = null,
            text: String? = null,
            word: ForeignWord? = null,
            yandexWordResponse: YandexWordResponse? = null
        ) {
            val intent = Intent(activity, WordCreatingActivity::class.java)
            // The branches are checked in order. A dictionary response wins only when `word` is
            // null, and a variant beats plain text: passing both a variant and text builds the kit
            // from the variant. With none of them the extra is null, and `onCreate` falls back to
            // an empty-text kit.
            val kit = when {
                word == null && yandexWordResponse != null -> WordCreatingKit(yandexWordResponse)
                variant != null -> WordCreatingKit(variant)
                text != null -> WordCreatingKit(text)
                else -> null
            }
            intent.putExtra(WORD_WITH_TRANSLATIONS_EXTRA, kit)
            // The caller receives the result under request code
            // `DictionaryFragment.ACTION_WITH_ONE_WORD`.
            activity.startActivityForResult(intent, DictionaryFragment.ACTION_WITH_ONE_WORD)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.update)
        // A missing extra yields a kit with empty text, so the rest of `onCreate` can always read
        // `wordCreatingKit`.
        wordCreatingKit = if (intent.getSerializableExtra(WORD_WITH_TRANSLATIONS_EXTRA) != null) {
            intent.getSerializableExtra(WORD_WITH_TRANSLATIONS_EXTRA) as WordCreatingKit
        } else {
            WordCreatingKit("")
        }
        adapter = WordEditingAdapter(wordCreatingKit)
        wordEdit = findViewById(R.id.update_word_edit)
        findView<View>(R.id.update_speaker).setOnClickListener(this)
        // This must assign `spinner` before the transcription block below calls
        // `spinner.setSelection`. Subclasses overriding it must keep that.
        initSpinner()
        langSpinner = findViewById(R.id.update_lang)
        // The language spinner starts on "en".
        Languages.initSpinner(langSpinner, "en")
        val translationsList = findViewById<RecyclerView>(R.id.update_translations_layout)
        translationsList.adapter = adapter
        translationsList.layoutManager = LinearLayoutManager(this)
        initButtons()
        // Canceled is set up front, so leaving without saving reports cancel to the caller.
        setResult(Activity.RESULT_CANCELED)
        // Deleting has no meaning for a word being created, so its button is hidden here.
        findView<View>(R.id.update_delete_button).makeGone()
        chips = findViewById(R.id.update_chips)
        onClick(R.id.update_tags_button) {
            findView<View>(R.id.update_tags).makeVisible()
        }
        val edit = findViewById<EditText>(R.id.update_tag)
        edit.addTextChangedListener(object : TextChangeListener() {
            override fun afterTextChanged(s: Editable) {
                // A chip is made once the tag field ends with a newline or contains a comma.
                // Commas become spaces and the text is trimmed, so typing "food," gives the chip
                // "food". Clearing the field re-enters this listener with an empty string, which
                // matches neither test, so no extra chip appears.
                if (s.toString().endsWith("\n") || s.toString().contains(",")) {
                    val chip = Chip(ContextThemeWrapper(this@WordCreatingActivity, R.style.Chip))
                        .apply {
                            text = edit.text.toString().replace(",", " ").trim()
                            isCloseIconVisible = true
                            setOnCloseIconClickListener { chips.removeView(this) }
                    }
                    chips.addView(chip, 1)
                    edit.setText("")
                }
            }
        })
        // The cursor is placed after the preset text, e.g. position 5 for "apple".
        wordEdit.setText(wordCreatingKit.text)
        wordEdit.setSelection(wordCreatingKit.text.length)
        transcriptionTextView = findViewById(R.id.update_word_transcription)
        // The part of speech from the kit is applied only when a transcription exists; otherwise
        // the spinner keeps its first item.
        if ((wordCreatingKit.transcription()).isNotEmpty()) {
            val content: CharSequence = wordCreatingKit.transcription()
            val underlinedTranscription = SpannableString(content)
            // The underline covers the whole transcription, marking it as tappable for the
            // transcription dialog.
            underlinedTranscription.setSpan(UnderlineSpan(), 0, underlinedTranscription.length, 0)
            transcriptionTextView.text = underlinedTranscription
            spinner.setSelection(wordCreatingKit.partOfSpeech)
        }
        checkBox = findViewById(R.id.favorite_check_box)
        transcriptionTextView.setOnClickListener {
            DialogBuilder.showTranscriptionsDialog(this, wordCreatingKit, transcriptionTextView)
        }
    }

    /**
     * Empty input is skipped; otherwise the selected language code is passed to `tts` with the
     * text.
     */
    protected fun speak() {
        val word = wordEdit.text()
        if (word.isNotEmpty()) {
            tts.speak(word, langSpinner.selectedItem as String)
        }
    }

    private fun initButtons() {
        findView<View>(R.id.update_delete_button).setOnClickListener(this)
        findView<View>(R.id.update_save_button).setOnClickListener(this)
        findView<View>(R.id.update_add_button).setOnClickListener(this)
        findView<View>(R.id.update_translate).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.update_speaker -> speak()
            R.id.update_save_button -> save()
            // Appends an empty, unchecked row and refreshes the whole list.
            R.id.update_add_button -> {
                Animator.animate(this, R.anim.rotate, v, null)
                adapter.add("", false, "")
                adapter.notifyDataSetChanged()
            }
            R.id.update_translate -> {
                translate(v)
            }
        }
    }
    protected open fun initSpinner() {
        val partOfSpeechOptions = resources.getStringArray(R.array.part_of_speech_options)
        spinner = findViewById(R.id.update_spinner)
        val partOfSpeechAdapter = ArrayAdapter(this,
            R.layout.settings_list_item, partOfSpeechOptions)
        spinner.adapter = partOfSpeechAdapter
    }

    /**
     * Nothing happens without a connection. `Core.execute` receives a lambda that produces the
     * response and one that consumes it. The word translator is tried first; if it returns null,
     * the text translator's variants are wrapped in a `YandexWordResponse`. A null from both
     * leaves nothing to show.
     */
    protected fun translate(v: View) {
        if (MainApplication.checkInternetConnection(this)) {
            Animator.animate(this, R.anim.translation, v, null)
            Core.execute({
                YandexWordTranslator(
                    wordEdit.text(),
                    langSpinner.selectedItem as String,
                    Lang.getTo().name
                ).translate() ?: YandexTextTranslator(
                    wordEdit.text(),
                    langSpinner.selectedItem as String,
                    Lang.getTo().name
                ).translate()?.variants?.let { YandexWordResponse(it) }
            }, { response ->
                if (response != null) {
                    TranslationActivity.show(
                        this,
                        response,
                        langSpinner.selectedItem as String
                    )
                    // Stops the translation animation started above, only once a response has been
                    // shown.
                    v.clearAnimation()
                }
            })
        }
    }

    /**
     * Stages run in order: duplicate lookup, then validation, then one insert per checked
     * translation. For every translation the word is re-read by text and part of speech. The same
     * tags, transcriptions and favorite flag are then written back. Three checked translations
     * mean three inserts and three updates of that record.
     */
    protected open fun save() {
        val dbHelper = DBHelper.getHelper()
        val foreignDao = dbHelper.foreignDao
        // Duplicates are looked up by the entered text plus the selected part of speech; a match
        // stops the save before validation.
        val wordFromDbExists = foreignDao.queryFor(wordEdit.text(), spinner.selectedItemPosition) != null
        // A duplicate ends the save with a short toast, and the result stays canceled.
        if (wordFromDbExists) {
            Toast.makeText(this, R.string.dictionary_has_word, Toast.LENGTH_SHORT).show()
            return
        }
        if (validate()) {
            wordCreatingKit.getCheckedTranslations().forEach { translation ->
                val notation = Notation(
                    wordEdit.text(),
                    translation.text,
                    spinner.selectedItemPosition,
                    Lang.valueOf(langSpinner.selectedItem as String),
                    Lang.getTo()
                )
                notation.context = translation.context
                // Each translation becomes its own `Notation` row carrying its context, with the
                // source language from the spinner and the target from `Lang.getTo()`.
                DBHelper.getHelper().addWord(notation)
                val wordFromDb =
                    DBHelper.getHelper().foreignDao.queryFor(
                        wordEdit.text(),
                        spinner.selectedItemPosition
                    )
                // If the re-read finds no word, the tags, transcriptions and favorite flag are not
                // stored for this translation.
                wordFromDb?.let {
                    // The first child of the chip group is not a tag chip
                    val tags = chips.getViews().also { list -> list.removeAt(0) }.map { chip -> (chip as Chip).text.toString() }
                    it.tags = tags
                    it.updateTranscriptions(
                        wordCreatingKit.enTranscription,
                        wordCreatingKit.ruTranscription
                    )
                    it.changeFavorite(checkBox.isChecked)
                    DBHelper.getHelper().foreignDao.update(it)
                }
            }
            // OK is set only after every checked translation is written. Finishing then returns
            // the caller to its `onActivityResult`.
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            Toast.makeText(this, R.string.validation, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The text is not trimmed, so input of only spaces passes the first test. The adapter decides
     * whether the translation rows are acceptable.
     */
    protected fun validate(): Boolean {
        val word = wordEdit.text
        return word.isNotEmpty() && adapter.isValid()
    }
}
