/*
 * Holds one string that Gson fills from the "text" field of a JSON object.
 */
package kurs.englishteacher.web

import com.google.gson.annotations.SerializedName

data class Mean(@SerializedName("text") val text: String)
