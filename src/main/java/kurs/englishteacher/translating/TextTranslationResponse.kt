/*
 * Plain-text translation result. Gson fills the text list, and every accessor exposes only its
 * first entry, wrapped as a single Variant where the interface needs a structured shape.
 */
package kurs.englishteacher.translating

import com.google.gson.annotations.SerializedName
import kurs.englishteacher.web.Translation
import kurs.englishteacher.web.Variant

class TextTranslationResponse : TranslationResponse {
    @SerializedName("text")
    val text = arrayListOf<String>()
    /**
     * This is lateinit, so translator() throws until setTranslator has been called.
     */
    private lateinit var type: TranslationService.Type

    constructor()

    constructor(text: String) {
        this.text.add(text)
    }

    override fun translator(): TranslationService.Type {
        return type
    }

    override val variants: ArrayList<Variant> get() {
        return arrayListOf(Variant("", arrayListOf(Translation(firstText)), ""))
    }

    override fun isEmpty(): Boolean {
        return text.isEmpty()
    }

    override fun setTranslator(type: TranslationService.Type) {
        this.type = type
    }

    override fun getTranslations(): String {
        return firstText
    }

    override fun getTranslationsList(): List<String> {
        return listOf(firstText)
    }

    override fun getTranscription(): String {
        return ""
    }

    /**
     * Reads index 0, so variants and both translation getters throw on an empty list; isEmpty
     * reports that case.
     */
    val firstText: String
        get() = text[0]
}
