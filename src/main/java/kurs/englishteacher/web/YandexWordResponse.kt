/*
 * Models a Gson-parsed translation response as a list of variants and serves it through
 * TranslationResponse. Translation lists are flattened across all variants, while example lookup
 * and part-of-speech relabelling inspect single variants. refreshOtherPartsOfSpeech compares and
 * rewrites pos using string resources read through MainApplication.context, so pos values must
 * match those localized strings. translator() reports the yandex type, and the transcription and
 * translator setter members are fixed stubs here.
 */
package kurs.englishteacher.web

import com.google.gson.annotations.SerializedName
import kurs.englishteacher.MainApplication
import kurs.englishteacher.R
import kurs.englishteacher.StringUtil
import kurs.englishteacher.translating.TranslationResponse
import kurs.englishteacher.translating.TranslationService

class YandexWordResponse(
        @SerializedName("def")
        override val variants: ArrayList<Variant> = ArrayList()
) : TranslationResponse {
    /**
     * Wraps the whole translation list into a single variant with no part of speech.
     */
    constructor(translations: List<String>, word: String) : this() {
        variants.add(Variant(word, translations))
    }

    /**
     * Returns the examples of the translation that matches [answer] directly or through a synonym,
     * looking only in the first variant with the given part of speech.
     */
    fun getExamples(pos: String, answer: String): String {
        for (variant in variants) {
            if (variant.pos != pos) {
                continue
            }
            for (translation in variant.tr) {
                if (translation.text == answer) {
                    return translation.getExamples()
                }
                translation.syn?.forEach {
                    if (it.text == answer) {
                        return translation.getExamples()
                    }
                }
            }
            // Stops after the first variant whose pos matches, even when no translation there
            // matched, so later variants with the same pos are never searched and "" is returned.
            break
        }
        return ""
    }

    /**
     * Texts keep variant order, then translation order inside each variant; duplicates across
     * variants are kept.
     */
    override fun getTranslationsList(): ArrayList<String> = variants.flatMap { it.tr.map { it.text } }.toCollection(ArrayList())

    fun getTranslationsWithExamplesList(): ArrayList<String> {
        return variants.flatMap { it.tr.filter { it.ex != null && it.ex!!.isNotEmpty() }.map { it.text } }.toCollection(ArrayList())
    }

    /**
     * Joins the flattened list with ", " between items.
     */
    override fun getTranslations(): String = StringUtil.concatenate(getTranslationsList(), ", ")

    override fun isEmpty() = variants.isEmpty()

    override fun translator() = TranslationService.Type.yandex

    fun refreshOtherPartsOfSpeech() {
        variants.forEach {
            if (it.pos == null) {
                return@forEach
            }
            // Only the first participle variant is relabelled as adjective; the return leaves the
            // whole method, so later participle variants keep their label.
            if (it.pos == MainApplication.context.getString(R.string.participle)) {
                it.pos = MainApplication.context.getString(R.string.adjective)
                return
            }
        }
    }

    /**
     * Always empty here, even though each Variant carries its own transcription.
     */
    override fun getTranscription(): String = ""

    override fun setTranslator(type: TranslationService.Type) {}
}
