/*
 * Holds the fields of a word being created: its text, target table, part-of-speech index, two
 * transcriptions and a list of candidate translations, each with a checked flag and an example
 * context. It can be empty, built from plain text, or built from one Variant or from every variant
 * of a YandexWordResponse. processVariant turns each variant's tr entries into translation items.
 * getCheckedTranslations and containsChecked look only at checked items, and transcription()
 * formats the transcriptions according to the SETTINGS_TRANSCRIPTION preference.
 */
package kurs.englishteacher.dictionary

import java.io.Serializable
import kurs.englishteacher.SDPreferences
import kurs.englishteacher.StringUtil
import kurs.englishteacher.db.Table
import kurs.englishteacher.web.Variant
import kurs.englishteacher.web.YandexWordResponse

open class WordCreatingKit : Serializable {
    open var text: String = ""
        protected set
    var table: Table = Table.EN
    open var partOfSpeech: Int = 0
        protected set
    var enTranscription: String = ""
    var ruTranscription: String = ""
    val translations: ArrayList<WordEditingAdapter.TranslationItem> = ArrayList()

    constructor()

    /**
     * Plain text starts the list with one blank, unchecked translation item and leaves the
     * transcriptions empty.
     */
    constructor(text: String) : this() {
        this.text = text
        translations.add(WordEditingAdapter.TranslationItem(false, "", ""))
    }

    constructor(variant: Variant) : this() {
        this.text = variant.text
        // A missing pos is looked up as an empty string.
        this.partOfSpeech = StringUtil.getPosIndex(variant.pos ?: "")
        this.enTranscription = variant.transcription
        processVariant(variant)
    }

    constructor(yandexWordResponse: YandexWordResponse) : this() {
        // Text, part of speech and transcription come only from the first variant, and variants[0]
        // throws on an empty list; translations are collected from every variant, in order.
        this.text = yandexWordResponse.variants[0].text
        this.partOfSpeech = StringUtil.getPosIndex(yandexWordResponse.variants[0].pos ?: "")
        this.enTranscription = yandexWordResponse.variants[0].transcription
        yandexWordResponse.variants.forEach {
            processVariant(it)
       }
    }

    protected fun processVariant(variant: Variant) {
        val examples = variant.translationsWithExamples

        // A tr entry whose text is listed in translationsWithExamples, e.g. "кот", becomes a
        // checked item whose context is its examples joined by ", "; every other entry is added
        // unchecked with an empty context.
        variant.tr.forEach {
            if(examples.contains(it.text)) {
                translations.add(WordEditingAdapter.TranslationItem(
                        checked = true,
                        text = it.text,
                        context = it.getExamples(", ")
                ))
            } else {
               translations.add(WordEditingAdapter.TranslationItem(
                        checked = false,
                        text = it.text,
                        context = ""
                ))
            }
        }
    }

    fun getCheckedTranslations(): List<WordEditingAdapter.TranslationItem> {
        val list = ArrayList<WordEditingAdapter.TranslationItem>()

        // Keeps the checked items in their original order.
        for(i in 0..translations.lastIndex) {
            if(translations[i].checked) {
                list.add(translations[i])
            }
        }

        return list
    }

    fun containsChecked(word: String, context: String): Boolean {
        translations.forEach {
            // Text and context must both match exactly, and unchecked items never match.
            if (it.checked && it.text == word && it.context == context) {
                return true
            }
        }
        return false
    }

    fun transcription(): String {
        val settingsValue = SDPreferences.getPreferences().getInt("SETTINGS_TRANSCRIPTION", 2)
        // As in SourceDictionaryAdapter.transcription: 0 gives the English transcription, 2 both,
        // any other value the Russian one.
        return when(settingsValue) {
            0 -> enTranscription
            2 -> {
                // In mode 2 an empty English transcription with Russian "кэт" yields "-кэт", and
                // an empty Russian one returns only the English text.
                var enT = if(enTranscription.isNotEmpty()) enTranscription else ""
                if("" != ruTranscription) {
                    enT = enT + "-" + ruTranscription
                }
                enT
            }
            else -> ruTranscription
        }
    }
}
