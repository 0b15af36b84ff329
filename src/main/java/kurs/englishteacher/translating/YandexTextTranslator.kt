package kurs.englishteacher.translating

/**
 * The text translator of the backend: only translator "text" is parsed to a TextTranslationResponse.
 */
class YandexTextTranslator(text: String, from: String, to: String) : TextTranslator(text, from, to, TranslationService.Type.text) {

    override fun supportedDirections() = yandexDirection

    companion object {
        val yandexDirection: List<String> = listOf("en-ru", "ru-en")
    }
}
