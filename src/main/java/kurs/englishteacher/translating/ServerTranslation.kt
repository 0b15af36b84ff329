/*
 * Gson model of one server result. The translation payload arrives untyped and is converted on
 * demand into a concrete response class, which is chosen by the translator name after it passes
 * through lowerCase.
 */
package kurs.englishteacher.translating

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kurs.englishteacher.lowerCase
import kurs.englishteacher.web.YandexWordResponse

class ServerTranslation(
    @SerializedName("word")
    val word: String,
    @SerializedName("translator")
    private val rawTranslator: String,
    @SerializedName("translation")
    private val rawTranslation: Any
) {
    val translation: Any?
        get() {
            // rawTranslation holds whatever Gson built for an Any field, so it is serialized back
            // to JSON and parsed again into the typed class. This happens on every access, with no
            // caching.
            val json = Gson().toJson(rawTranslation)
            return parseTranslation(json, translator)
        }

    val translator: String
    get() {
        return rawTranslator.lowerCase()
    }

    val stringTranslation: String
        get() {
            return Gson().toJson(rawTranslation)
        }

    companion object {

        fun parseTranslation(translation: String, translator: String): Any? {
            // Both this translator and Type.name pass through lowerCase before comparing. An
            // unmatched translator yields null, and no parse happens.
            val responseClass = if (translator == TranslationService.Type.text.name) {
                TextTranslationResponse::class.java
            }
            else if (translator == TranslationService.Type.yandex.name) {
                YandexWordResponse::class.java
            }
            else null
            return if (responseClass != null)
                Gson().fromJson(translation, responseClass)
            else null
        }
    }
}
