/*
 * Gson model of a reply with text, lang and code; getText returns the first text entry and throws
 * when that list is empty.
 */
package kurs.englishteacher.translating

import com.google.gson.annotations.SerializedName

class YandexResponse {
    @SerializedName("text")
    private val text: ArrayList<String> = ArrayList()
    @SerializedName("lang")
    val lang = ""

    @SerializedName("code")
    val code: Int? = null

    fun getText(): String {
        return text[0]
    }
}
