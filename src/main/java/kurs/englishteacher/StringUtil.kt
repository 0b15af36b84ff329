/*
 * Gathers stateless string helpers: a map from two-letter codes to flag emoji strings, a
 * normaliser that turns free text into a lowercase underscore-separated name, a joiner for
 * collections, and a lookup of a part-of-speech label's position in a string array resource. The
 * helpers share no state, and only getPosIndex reaches outside the object, through
 * MainApplication's context.
 */
package kurs.englishteacher

object StringUtil
{
    // Builds a new map on every call. The key ch appears twice, and mapOf keeps the later value
    // for a repeated key, so a lookup of ch returns the second string.
    fun flags(): Map<String, String> = mapOf(
        "ch" to "\uD83C\uDDE8\uD83C\uDDF3",
        "de" to "\uD83C\uDDE9\uD83C\uDDEA",
        "es" to "\uD83C\uDDEA\uD83C\uDDF8",
        "fr" to "\uD83C\uDDEB\uD83C\uDDF7",
        "en" to "\uD83C\uDDEC\uD83C\uDDE7",
        "gb" to "\uD83C\uDDEC\uD83C\uDDE7",
        "it" to "\uD83C\uDDEE\uD83C\uDDF9",
        "jp" to "\uD83C\uDDEF\uD83C\uDDF5",
        "kr" to "\uD83C\uDDF0\uD83C\uDDF7",
        "ru" to "\uD83C\uDDF7\uD83C\uDDFA",
        "us" to "\uD83C\uDDFA\uD83C\uDDF8",
        "ua" to "\uD83C\uDDFA\uD83C\uDDE6",
        "ae" to "\uD83C\uDDE6\uD83C\uDDEA",
        "at" to "\uD83C\uDDE6\uD83C\uDDF9",
        "au" to "\uD83C\uDDE6\uD83C\uDDFA",
        "be" to "\uD83C\uDDE7\uD83C\uDDEA",
        "br" to "\uD83C\uDDE7\uD83C\uDDF7",
        "ca" to "\uD83C\uDDE8\uD83C\uDDE6",
        "ch" to "\uD83C\uDDE8\uD83C\uDDED",
        "cl" to "\uD83C\uDDE8\uD83C\uDDF1",
        "co" to "\uD83C\uDDE8\uD83C\uDDF4",
        "dk" to "\uD83C\uDDE9\uD83C\uDDF0",
        "fi" to "\uD83C\uDDEB\uD83C\uDDEE",
        "hk" to "\uD83C\uDDED\uD83C\uDDF0",
        "id" to "\uD83C\uDDEE\uD83C\uDDE9",
        "ie" to "\uD83C\uDDEE\uD83C\uDDEA",
        "in" to "\uD83C\uDDEE\uD83C\uDDF3",
        "mo" to "\uD83C\uDDF2\uD83C\uDDF4",
        "mx" to "\uD83C\uDDF2\uD83C\uDDFD",
        "my" to "\uD83C\uDDF2\uD83C\uDDFE",
        "nl" to "\uD83C\uDDF3\uD83C\uDDF1",
        "no" to "\uD83C\uDDF3\uD83C\uDDF4",
        "nz" to "\uD83C\uDDF3\uD83C\uDDFF",
        "ph" to "\uD83C\uDDF5\uD83C\uDDED",
        "pl" to "\uD83C\uDDF5\uD83C\uDDF1",
        "pr" to "\uD83C\uDDF5\uD83C\uDDF7",
        "pt" to "\uD83C\uDDF5\uD83C\uDDF9",
        "sa" to "\uD83C\uDDF8\uD83C\uDDE6",
        "se" to "\uD83C\uDDF8\uD83C\uDDEA",
        "sg" to "\uD83C\uDDF8\uD83C\uDDEC",
        "vn" to "\uD83C\uDDFB\uD83C\uDDF3",
        "za" to "\uD83C\uDDFF\uD83C\uDDE6",
        "kz" to "\uD83C\uDDF0\uD83C\uDDFF",
        "by" to "\uD83C\uDDE7\uD83C\uDDFE",
        "il" to "\uD83C\uDDEE\uD83C\uDDF1",
        "tr" to "\uD83C\uDDF9\uD83C\uDDF7"
    )

    // Lowercases the text, deletes quotes and punctuation, then turns dashes, commas, spaces,
    // colons, dots and newlines into underscores. For example, What's up? becomes whats_up, and
    // a...b becomes ab because ... is deleted before single dots are replaced. The __ pass runs
    // once, left to right, before dots are converted, so ___ ends as __ and a._b ends as a__b.
    fun parseFileName(fileName: String): String =
        fileName.toLowerCase().replace("'", "")
            .replace("’", "")
            .replace("?", "")
            .replace("+", "")
            .replace("'", "")
            .replace("#", "")
            .replace("...", "")
            .replace("(", "")
            .replace(")", "")
            .replace("«", "")
            .replace("»", "")
            .replace("\"", "")
            .replace("[", "")
            .replace("]", "")
            .replace("/", "")
            .replace("&", "")
            .replace("!", "")
            .replace("~", "")
            .replace(">", "")
            .replace("<", "")
            .replace("–", "_")
            .replace("-", "_")
            .replace(",", "_")
            .replace(" ", "_")
            .replace(":", "_")
            .replace("__", "_")
            .replace(".", "_")
            .replace("\n", "_")
            .run {
                this.toLowerCase().replace(" ", "_").replace("'", "")
            }

    // Appends every element followed by the divider, then cuts off the final divider, so [1, 2, 3]
    // with ", " gives 1, 2, 3. An empty collection gives an empty string, and the return inside
    // with leaves concatenate itself because with is inline.
    fun <T> concatenate(list: Collection<T>, divider: String): String = with(StringBuilder()) {
        if (list.isEmpty())
            return this.toString()

        list.forEach { text ->
            append(text.toString())
            append(divider)
        }

        return substring(0, length - divider.length)
    }

    // Returns the label's position in R.array.part_of_speech_options and falls back to 0 when the
    // label is absent (indexOf gives -1), so an unknown label and the first option both map to 0.
    fun getPosIndex(text: String): Int {
        val posIndexList = MainApplication.getContext().resources.getStringArray(R.array.part_of_speech_options).asList()
        val index = posIndexList.indexOf(text)

        return if (index > 0) index else 0
    }

    fun defaultLetter(): String = "a"
}
