/*
 * Gson model of one translation with optional synonym, mean and example lists, plus getters that
 * turn those lists into display strings. Each getter gives an empty string or list when its source
 * list is null. A non-null mean list, even an empty one, still yields the surrounding parentheses.
 */
package kurs.englishteacher.web

import com.google.gson.annotations.SerializedName
import kurs.englishteacher.StringUtil
import kurs.englishteacher.upperCaseFirst

data class Translation(@SerializedName("text") var text: String,
                       @SerializedName("pos") var pos: String? = null,
                       @SerializedName("gen") var gen: String? = null,
                       @SerializedName("syn") var syn: List<Synonym>? = null,
                       @SerializedName("mean") var mean: List<Mean>? = null,
                       @SerializedName("ex") var ex: List<Example>? = null) {

    fun getExamples(divider: String = "\n"): String {
        return ex?.map { it.text.upperCaseFirst() }?.let { StringUtil.concatenate(it, divider) } ?: ""
    }

    val means: String
        get() =
            mean?.map { it.text }?.let { "(" + StringUtil.concatenate(it, ", ") + ")" } ?: ""

    val synonymsList: List<String>
        get() =
            syn?.map { it.text } ?: emptyList()

    val synonyms: String
        get() =
            syn?.map { it.text }?.let { StringUtil.concatenate(it, ", ") } ?: ""
}
