/*
 * Translates a single word by passing it as a one-element list to TextTranslator.loadTranslations
 * and keeping the first response's translation. It returns null if nothing loaded, if the list is
 * empty, or if that translation is no YandexWordResponse.
 */
package kurs.englishteacher.translating

import kurs.englishteacher.web.YandexWordResponse

class YandexWordTranslator(private val word: String,
                           private val from: String,
                           private val to: String) : TranslationService<YandexWordResponse> {

    override fun type() = TranslationService.Type.yandex

    override fun supportedDirections() = YandexTextTranslator.yandexDirection

    override fun translate(): YandexWordResponse? {
        val responses = TextTranslator.loadTranslations(TranslationService.Type.yandex, from, to, arrayListOf(word))
        val translation = responses?.getOrNull(0)?.translation
        return if (translation is YandexWordResponse) translation else null
    }
}
