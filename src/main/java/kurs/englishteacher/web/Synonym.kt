/*
 * Gson model of a synonym with its text and optional pos and gen fields.
 */
package kurs.englishteacher.web

import com.google.gson.annotations.SerializedName

data class Synonym(@SerializedName("text") var text: String,
                   @SerializedName("pos") var pos: String? = null,
                   @SerializedName("gen") var gen: String? = null)
