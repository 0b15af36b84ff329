/*
 * Turns a subtitle file into new vocabulary entries in three steps, each run through Core.execute,
 * where the first block's result is handed to the second. load counts the words of the file and
 * shows them in a dialog with count filters. translate looks up the checked words from English to
 * Russian, and save stores every translation of every returned variant as a Notation. The word
 * list is shared with CheckedTextAdapter, so flags changed in the dialog decide which words
 * translate sends.
 */
package kurs.englishteacher.files.srt

import android.app.Activity
import android.app.AlertDialog
import android.view.Gravity
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.j256.ormlite.dao.Dao

import java.io.File
import java.text.BreakIterator
import java.util.Locale

import kurs.englishteacher.Core
import kurs.englishteacher.MainApplication
import kurs.englishteacher.R
import kurs.englishteacher.StringUtil
import kurs.englishteacher.db.DBHelper
import kurs.englishteacher.db.model.Lang
import kurs.englishteacher.db.model.LoadedSubtitle
import kurs.englishteacher.db.model.Notation
import kurs.englishteacher.files.FileHelper
import kurs.englishteacher.translating.YandexTextTranslator
import kurs.englishteacher.translating.YandexWordTranslator
import kurs.englishteacher.web.Variant

object SubTitlesLoader {

    /**
     * The default leaves words seen only once unchecked, but load always passes the flag
     * explicitly.
     */
    class Item(val word: String, val count: Int, var checked: Boolean = count != 1)

    /**
     * getMap compares lowercased tokens against this list and drops any that match.
     */
    private val stopWords = arrayListOf(
        "we've",
        "who's",
        "couldn't",
        "they'll",
        "hadn't",
        "they've",
        "the",
        "am",
        "to",
        "you",
        "of",
        "in",
        "and",
        "my",
        "me",
        "for",
        "it",
        "have",
        "is",
        "we",
        "that",
        "your",
        "i'm",
        "not",
        "are",
        "be",
        "was",
        "with",
        "she",
        "do",
        "don't",
        "you're",
        "our",
        "all",
        "as",
        "his",
        "were",
        "her",
        "but",
        "what",
        "if",
        "they",
        "he",
        "it's",
        "at",
        "no",
        "so",
        "did",
        "has",
        "when",
        "him",
        "i've",
        "he's",
        "or",
        "had",
        "on",
        "them",
        "that's",
        "will",
        "didn't",
        "she's",
        "been",
        "haven't",
        "cant",
        "this",
        "one",
        "two",
        "from",
        "does",
        "i'll",
        "what's",
        "isn't",
        "their",
        "by",
        "then",
        "three",
        "four",
        "five",
        "six",
        "seven",
        "eight",
        "nine",
        "ten",
        "eleven",
        "twelve",
        "we'll",
        "those",
        "which",
        "off",
        "doing",
        "out",
        "shouldn't",
        "there",
        "we're",
        "wasn't",
        "where",
        "won't",
        "yes",
        "no",
        "hey",
        "also",
        "weren't",
        "oh",
        "fucking",
        "fuck",
        "you'll",
        "these",
        "aah",
        "we'd",
        "wouldn't",
        "its",
        "would've",
        "where's",
        "you'd",
        "done",
        "hmm",
        "aren't",
        "there's",
        "could've",
        "here's",
        "they're",
        "he'd",
        "here",
        "us",
        "can",
        "hers",
        "now",
        "would",
        "how",
        "who",
        "doesn't",
        "an",
        "could",
        "can't",
        "you've",
        "yeah",
        "why",
        "i'd",
        "aa",
        "huh"
    )

    fun load(file: File, activity: Activity) {
        Core.execute({ getMap(file) }, {
            val list = ArrayList<Item>()
            // Words already stored as LoadedSubtitle records or in foreignDao start unchecked.
            val loadedWords = DBHelper.getHelper().getDao<Dao<LoadedSubtitle, Long>, LoadedSubtitle>(LoadedSubtitle::class.java).queryForAll().map { it.word }
            val foreignWords = DBHelper.getHelper().foreignDao.queryForAll().map { it.word }
            for (word in it.keys) {
                list.add(Item(word, it.getValue(word), !loadedWords.contains(word) && !foreignWords.contains(word)))
            }
            // Checked words come first, each group ordered by descending count; for example,
            // checked 5, then checked 2, then unchecked 7.
            list.sortWith { a, b ->
                if (a.checked == b.checked) b.count - a.count
                else if (a.checked) -1 else 1
            }
            AlertDialog.Builder(activity)
                .setView(getWordsView(activity, list))
                .setPositiveButton(R.string.translate) { dialog, which ->
                    if (MainApplication.checkInternetConnection(
                            activity
                        )
                    ) {
                        translate(activity, list)
                    }
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }, true, activity)
    }

    fun translate(activity: Activity, list: List<Item>) {
        Core.execute({
            // Reads the flags at this moment, so changes made through the adapter's rows and boxes
            // are included.
            val words = list.filter { it.checked }.map { it.word }
            val responses = ArrayList<Variant>()
            for (word in words) {
                val wordResponse = YandexWordTranslator(word, "en", "ru").translate()
                // A null response is treated as no variants, which triggers the text translator
                // fallback.
                val variants = wordResponse?.variants ?: ArrayList()
                if (variants.isEmpty()) {
                    val textResponse = YandexTextTranslator(word, "en", "ru").translate()
                    responses.addAll(textResponse?.variants ?: ArrayList())
                } else {
                    responses.addAll(variants)
                }
            }
            // This list is handed to the next block as `it`.
            responses
        }, {
            // OK saves the same variant list that the recycler shows.
            AlertDialog.Builder(activity)
                .setView(getVariantsRecyclerView(activity, it))
                .setPositiveButton(R.string.ok) { _, _ -> save(activity, it) }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }, true, activity)
    }

    fun save(activity: Activity, list: List<Variant>) {
        // Unlike load and translate, this call passes only the two blocks.
        Core.execute(
            {
                for (variant in list) {
                    // Produces one Notation per translation, so a variant with three translations
                    // adds three words, and a missing part of speech is looked up as an empty
                    // string.
                    for (translation in variant.tr) {
                        DBHelper.getHelper().addWord(
                            Notation(
                                variant.text, translation.text, StringUtil.getPosIndex(variant.pos ?: ""), translation.getExamples(", "),
                                variant.transcription, "", Lang.en, Lang.getTo()
                            )
                        )
                    }
                }
            }, {
                // Shown after the loop finishes, as a short confirmation that the words were
                // added.
                Toast.makeText(activity, "Слова добавлены", Toast.LENGTH_SHORT).show()
            })
    }

    internal fun getVariantsRecyclerView(activity: Activity, list: List<Variant>): RecyclerView {
        val recyclerView = RecyclerView(activity)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = VariantAdapter(activity, list)
        return recyclerView
    }

    internal fun getWordsView(activity: Activity, list: List<Item>): LinearLayout {
        val linearLayout = LinearLayout(activity)
        linearLayout.orientation = LinearLayout.HORIZONTAL
        linearLayout.gravity = Gravity.CENTER
        // Starts as five boxes labelled 1 to 5; CheckedTextAdapter relabels those it reaches with
        // real counts.
        val checkBoxes = Array(5) { CheckBox(activity) }
        for (i in 0 until 5) {
            checkBoxes[i].text = (i + 1).toString()
            // Checking happens before any listener is attached, so item flags keep the values
            // computed in load.
            checkBoxes[i].isChecked = true
            linearLayout.addView(checkBoxes[i])
        }

        val recyclerView = RecyclerView(activity)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = CheckedTextAdapter(activity, list,checkBoxes)

        val allView = LinearLayout(activity)
        allView.orientation = LinearLayout.VERTICAL
        allView.addView(linearLayout)
        allView.addView(recyclerView)
        return allView
    }

    /**
     * Builds a map from each lowercased word to the number of times it appears in the subtitle
     * text lines.
     */
    internal fun getMap(file: File): Map<String, Int> {
        val map = HashMap<String, Int>()
        val lines = FileHelper.getTextFromFile(file).lines()
        for (line in lines) {
            // Skip empty lines, timing lines and subtitle index lines
            if (line.isNotEmpty() && !line.contains("-->") && "^\\d+$".toRegex().matches(line).not()) {
                // Each line gets a fresh word iterator and is split at every boundary it reports.
                val bi = BreakIterator.getWordInstance()
                bi.setText(line)
                var start = bi.first()
                var end = bi.next()
                // Every segment between adjacent boundaries is a candidate, including spaces and
                // punctuation; the length filter below drops single characters.
                while (end != BreakIterator.DONE) {
                    val word = line.substring(start, end).lowercase(Locale.getDefault())
                    // Advances before the filter, so `continue` cannot repeat the same segment.
                    start = end
                    end = bi.next()
                    // Also drops purely numeric tokens, such as "42".
                    if (word.length < 2 || word in stopWords || "^\\d+$".toRegex().matches(word)) continue
                    // The first sighting stores 0 and the increment below makes it 1.
                    if (map[word] == null) {
                        map[word] = 0
                    }
                    map[word] = map[word]!! + 1
                }
            }
        }
        return map
    }


}
