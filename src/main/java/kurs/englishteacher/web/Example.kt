/*
 * Gson model of a usage example: its text and its translations.
 */
package kurs.englishteacher.web

import com.google.gson.annotations.SerializedName

data class Example(@SerializedName("text") var text: String, @SerializedName("tr") var tr: List<Translation>)
