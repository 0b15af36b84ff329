/*
 * Chooses which words a quiz shows: which language table to ask from, a random question or
 * transcription word avoiding the previous one, and a shuffled set of answer options. Table choice
 * comes from matching the user's chosen languages in FilterPrefs against the languages each DAO
 * holds. The id draws themselves are delegated to RandomIdFinder. DBHelper then loads the full
 * Word for each drawn id.
 */
package kurs.englishteacher.teacher

import java.util.Random
import kurs.englishteacher.SDPreferences
import kurs.englishteacher.db.DBHelper
import kurs.englishteacher.db.model.ForeignWord
import kurs.englishteacher.db.model.Word
import kurs.englishteacher.fragments.main.settings.filter.FilterPrefs

object WordSelector {

    /**
     * A table is enabled when at least one chosen language appears among that table's languages;
     * first is "enword", second is "ruword".
     */
    fun getEnabledTables(): Pair<Boolean, Boolean> {
        val fromLang = DBHelper.getHelper().foreignDao.langs
        val toLang = DBHelper.getHelper().translationDao.langs

        val chosenFromLangs = FilterPrefs.fromLangs
        val chosenToLangs = FilterPrefs.toLangs

        var enEnabled = false
        var ruEnabled = false

        chosenFromLangs.forEach { if (fromLang.contains(it)) enEnabled = true }
        chosenToLangs.forEach { if (toLang.contains(it)) ruEnabled = true}

        return enEnabled to ruEnabled
    }

    /**
     * With both tables enabled a coin flip picks one; with neither enabled it falls back to
     * "enword".
     */
    private fun getTable(): String {
        val enabled = getEnabledTables()
        return when {
            enabled.first && enabled.second -> {
                if (Random().nextBoolean()) {
                    "enword"
                } else {
                    "ruword"
                }
            }
            enabled.second -> "ruword"
            else -> "enword"
        }
    }

    fun getQuestion(lastValue: String): Word? {
        val table = getTable()
        return DBHelper.getHelper().getWordById(getId(table, lastValue), table)
    }

    fun getTranscription(lastValue: String): Word? {
        val id = RandomIdFinder.getRandomIdForTranscription() ?: return null
        val word = DBHelper.getHelper().getWordById(id, "enword")
        if (lastValue.isNotEmpty()) {
            // A repeat of the previous word triggers a fresh draw.
            if (word.word == lastValue) {
                return getTranscription(lastValue)
            }
        }
        return word
    }

    /**
     * Part-of-speech filter values are stored as strings and converted to ints; an empty filter
     * gives null, which means no part-of-speech restriction.
     */
    private fun getId(tableName: String, lastValue: String): Int? {
        val filter = "pos"
        val filters = FilterPrefs.getEnableFilters(filter)
        val partOfSpeech = if (filters.isNotEmpty()) {
            filters.map { it.toInt() }
        } else {
            null
        }
        return RandomIdFinder.getRandomIdForQuestion(tableName, lastValue, HashSet(), partOfSpeech)
    }

    /**
     * number counts the correct answer too, so number - 1 distractors are drawn from the answer's
     * table, never one of the question's translations.
     */
    fun getWrongAnswers(number: Int, answer: Word, question: Word): List<Word> {
        val table = if (answer is ForeignWord) "enword" else "ruword"
        val result = ArrayList<Word>()
        // excludedIds holds the question's translations plus every pick; pickedIds holds only the
        // picks.
        val excludedIds = HashSet<Int>()
        val pickedIds = HashSet<Int>()

        for (translation in question.translations) {
            excludedIds.add(translation.id)
        }

        val partOfSpeech: List<Int>?
        val speech = answer.partOfSpeech
        val posCount = RandomIdFinder.getPOSCount(speech, table)
        // With the default spinner value 2 the limit is (2 + 3) * 2 = 10, so distractors share the
        // answer's part of speech only when more than 10 such words exist.
        val posCountLimit = (SDPreferences.getInt("SETTINGS_SPINNER", 2) + 3) * 2
        partOfSpeech = if (posCount > posCountLimit) {
            listOf(speech)
        } else {
            null
        }

        // Stops early when no further id can be drawn, so the result may hold fewer than number
        // words.
        while (pickedIds.size != number - 1) {
            val nextId = RandomIdFinder.getRandomIdForWrongAnswer(table, "", excludedIds, partOfSpeech) ?: break
            excludedIds.add(nextId)
            pickedIds.add(nextId)
        }

        result.add(answer)
        for (id in pickedIds) {
            result.add(DBHelper.getHelper().getWordById(id, table))
        }

        // Shuffling hides the correct answer, which was added first.
        result.shuffle()
        return result
    }
}
