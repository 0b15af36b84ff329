/*
 * Holds one Gson-mapped entry: a word, its translations, part of speech and transcription, with
 * helpers that read those translations.
 */
package kurs.englishteacher.web

import com.google.gson.annotations.SerializedName

data class Variant(
        @SerializedName("text")
        val text: String,
        @SerializedName("tr")
        var tr: ArrayList<Translation> = ArrayList(),
        @SerializedName("pos")
        var pos: String? = null,
        @SerializedName("ts")
        var ts: String? = null) {
    /**
     * Builds a variant with no part of speech or transcription, adding one Translation per string
     * in list order.
     */
    constructor(word: String, translations: List<String>) : this(word) {
        translations.forEach { tr.add(Translation(it)) }
    }

    val transcription: String get() = ts ?: ""

    val translationsWithExamples: ArrayList<String> get() {
        // Keeps texts whose ex is non-null and non-empty; with ex null, empty and filled, only the
        // third text remains.
        return tr.filter { it.ex != null && it.ex!!.isNotEmpty() }.map { it.text }.toCollection(ArrayList())
    }
}
