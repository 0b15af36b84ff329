/*
 * Common contract for translator results, letting callers read variants, transcription and
 * translations without knowing which service produced them.
 */
package kurs.englishteacher.translating

import kurs.englishteacher.web.Variant

interface TranslationResponse {
    val variants: ArrayList<Variant>
    fun isEmpty(): Boolean
    fun setTranslator(type: TranslationService.Type)
    fun translator(): TranslationService.Type
    fun getTranscription(): String
    fun getTranslations(): String
    fun getTranslationsList(): List<String>
}
