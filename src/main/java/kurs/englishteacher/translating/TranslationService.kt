/*
 * Contract for a translator that produces typed responses. Type wraps a service name, exposes it
 * through lowerCase, and predefines the yandex and text instances.
 */
package kurs.englishteacher.translating

import kurs.englishteacher.lowerCase

interface TranslationService<T: TranslationResponse?> {
    fun translate(): T?
    fun supportedDirections(): List<String>
    fun type(): Type

    class Type(private val value: String) {

        val name: String
        get() {
            return value.lowerCase()
        }

        companion object {
            val yandex = Type("Yandex")
            val text = Type("Text")
        }
    }
}
