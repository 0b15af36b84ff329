/*
 * Describes one vocabulary card for Gson: a word with its language, part-of-speech index,
 * transcription and translations, each translation being a text with its context, and every JSON
 * key matching its property name.
 */
package kurs.englishteacher

import com.google.gson.annotations.SerializedName

data class WordCard(
    @SerializedName("text") val text: String,
    @SerializedName("lang") val lang: String,
    @SerializedName("partOfSpeechIndex") val partOfSpeechIndex: Int,
    @SerializedName("transcription") val transcription: String,
    @SerializedName("translations") val translations: Collection<Translation>,
) {

    class Translation(
        @SerializedName("text") val text: String,
        @SerializedName("context") val context: String,
    )
}
