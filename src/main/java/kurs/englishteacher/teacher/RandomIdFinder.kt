/*
 * Builds filtered word queries over the "enword" and "ruword" tables and draws random row ids from
 * them, either for quiz questions, wrong-answer options, transcription drills or fill-word
 * puzzles. Most callers start from getQuestionWhere, which applies the user's language, favorite,
 * sample and tag filters read from FilterPrefs. They then narrow it further with id exclusions,
 * part of speech or word length. The resulting ORMLite Where is rendered to SQL text by getId,
 * which runs two raw queries to make a draw weighted by inverse_rating. The count helpers reuse
 * the same filters to decide whether enough words exist.
 */
package kurs.englishteacher.teacher

import android.database.Cursor
import android.util.SparseArray
import com.j256.ormlite.stmt.Where
import java.util.Random
import kurs.englishteacher.Session
import kurs.englishteacher.db.DBHelper
import kurs.englishteacher.db.DBInterface
import kurs.englishteacher.db.dao.WordDao
import kurs.englishteacher.exception
import kurs.englishteacher.fragments.main.settings.filter.FilterPrefs

object RandomIdFinder : DBInterface {

    /**
     * Draws only English words that have a non-empty transcription, using the same filters as
     * questions.
     */
    fun getRandomIdForTranscription(): Int? {
        return getId(getQuestionWhere("enword").and()
                .ne("en_transcription", ""), "enword")
    }

    /**
     * Excludes the ids in ids and the word equal to lastValue, with quotes doubled, and limits to
     * the given parts of speech when that list is non-null.
     */
    fun getRandomIdForQuestion(tableName: String, lastValue: String = "", ids: Set<Int> = HashSet(),
                               partOfSpeech: List<Int>? = null): Int? {
        val where = getQuestionWhere(tableName).and().notIn("_id", *ids.toTypedArray()).and()
                .ne("word", lastValue.replace("'", "''"))
        if (partOfSpeech != null) {
            where.and().`in`("part_of_speech", partOfSpeech)
        }
        return getId(where, tableName)
    }

    /**
     * Unlike the question draw, the base query here applies none of the FilterPrefs filters and
     * keeps only the rating bound.
     */
    fun getRandomIdForWrongAnswer(tableName: String, lastValue: String = "", ids: Set<Int> = HashSet(),
                                  partOfSpeech: List<Int>? = null): Int? {
        val where = getWrongAnswerWhere(tableName).and().notIn("_id", *ids.toTypedArray()).and()
                .ne("word", lastValue.replace("'", "''"))
        if (partOfSpeech != null) {
            where.and().`in`("part_of_speech", partOfSpeech)
        }
        return getId(where, tableName)

    }

    fun isSizeEnough(): Boolean {
        // Each table the quizzes draw from must hold at least maxTestSize filtered words on its own.
        val tables = WordSelector.getEnabledTables()
        return (tables.first || tables.second) &&
                (!tables.first || getQuestionWhere("enword").countOf().toInt() >= Session.maxTestSize) &&
                (!tables.second || getQuestionWhere("ruword").countOf().toInt() >= Session.maxTestSize)
    }

    fun isTranscriptionsSizeEnough(): Boolean {
        // Needs strictly more than 5 filtered words with a transcription, so exactly 5 returns
        // false.
        return getQuestionWhere("enword").and()
                .ne("en_transcription", "").countOf() > 5L
    }

    private fun getWrongAnswerWhere(tableName: String): Where<*, *> {
        val dao = if (tableName == "enword") {
            DBHelper.getHelper().foreignDao as WordDao<*>
        } else {
            DBHelper.getHelper().translationDao as WordDao<*>
        }
        return dao.queryBuilder().where().lt(DBInterface.RATING, 1000)
    }

    /**
     * Adds the filtered counts of each enabled table, also restricting by the part-of-speech
     * filter when one is set.
     */
    fun getLearningWordCount(): Int {
        val tables = WordSelector.getEnabledTables()
        val filters = FilterPrefs.getEnableFilters("pos")
        var count = 0L
        if (tables.first) {
            val where = getQuestionWhere("enword")
            if (filters.isNotEmpty()) {
                where.and().`in`("part_of_speech", filters)
            }
            count += where.countOf()
        }
        if (tables.second) {
            val where = getQuestionWhere("ruword")
            if (filters.isNotEmpty()) {
                where.and().`in`("part_of_speech", filters)
            }
            count += where.countOf()
        }
        return count.toInt()
    }

    private fun getQuestionWhere(tableName: String): Where<*, *> {
        val isFavorite = FilterPrefs.isFavorite
        val dao = if (tableName == "enword") {
            DBHelper.getHelper().foreignDao as WordDao<*>
        } else {
            DBHelper.getHelper().translationDao as WordDao<*>
        }
        val where = dao.queryBuilder().where()
        if (tableName == "enword") {
            where.`in`("lang", FilterPrefs.fromLangs)
        } else {
            where.`in`("lang", FilterPrefs.toLangs)
        }

        if (isFavorite) {
            where.and().eq("favorite", true)
        }

        // Sample value "0" is always added to a non-empty selection, so rows with sample 0 stay
        // included whatever samples are chosen.
        var filters = FilterPrefs.getEnableFilters("sample")
        if (filters.isNotEmpty()) {
            filters = filters.plus("0")
            where.and().`in`("sample", * filters.toTypedArray())
        }

        filters = if (tableName == "enword") {
            FilterPrefs.getEnableFilters("from_tag")
        } else {
            FilterPrefs.getEnableFilters("to_tag")
        }
        // Tags are a comma-separated list, so each tag is matched as the whole value, the last
        // item, the first item or a middle item; "verb" matches "verb", "a,verb", "verb,b" and
        // "a,verb,b".
        if (filters.isNotEmpty()) {
            val tagsQuery = filters.map { it.replace("'", "''") }.map { "tags=\'$it\' OR tags LIKE '%,$it' OR tags LIKE '$it,%' " +
                    "OR tags LIKE '%,$it,%'" }.joinToString(" OR ")
            where.and().raw("($tagsQuery)")
        }
        where.and().lt(DBInterface.RATING, 1000)

        return where
    }

    /**
     * Counts one part of speech in the given table with only the rating bound, ignoring the user's
     * filters.
     */
    fun getPOSCount(pos: Int, tableName: String): Int {
        val dao = if (tableName == "enword") {
            DBHelper.getHelper().foreignDao as WordDao<*>
        } else {
            DBHelper.getHelper().translationDao as WordDao<*>
        }
        return dao.queryBuilder().where().eq("part_of_speech", pos).and().lt(DBInterface.RATING, 1000).countOf().toInt()
    }


    /**
     * Walks keys 1, 2, 3 and so on until the first missing key, drawing one unused word of the
     * length stored under each key; a draw that finds no word is skipped, so the list can be
     * shorter than the keys.
     */
    fun getFillWordIds(sizes: SparseArray<Int>): List<Int> {
        val ids = ArrayList<Int>()
        for (i in 1..Int.MAX_VALUE) {
            val size = sizes.get(i) ?: break
            val id = getId(getQuestionWhere("enword").and().notIn("_id", *ids.toTypedArray()).and()
                    .eq("length", size), "enword")
            if (id != null) {
                ids.add(id)
            }
        }
        return ids
    }

    /**
     * For each length 4 to 9, the required number is forSize squared divided by the length, capped
     * at 9; for forSize 5 that is 6 four-letter words and 2 nine-letter words.
     */
    fun isFillWordSizeEnough(forSize: Int): Boolean {
        for (i in 4..9) {
            val size = getQuestionWhere("enword").and().eq("length", i).countOf()
            var count = forSize * forSize / i
            if (count > 9) {
                count = 9
            }
            if (size < count) {
                return false
            }
        }
        return true
    }

    // Picks a random id, weighted by inverse_rating
    private fun getId(where: Where<*, *>, tableName: String): Int? {
        // The Where's SQL text is reused in both queries, so the sum and the walk cover the same
        // rows.
        val from = "FROM $tableName WHERE ${where.statement}"
        var cursor: Cursor = DBHelper.getHelper().writableDatabase.rawQuery(
                "SELECT sum(inverse_rating) $from", null)
        cursor.moveToFirst()
        // The sum is scaled by 1000 so an integer random bound can keep three decimal places of
        // the weights.
        val sum = cursor.getDouble(cursor.getColumnIndex("sum(inverse_rating)")) * 1000
        cursor.close()
        if (sum <= 0) {
            return null
        }
        cursor = DBHelper.getHelper().writableDatabase.rawQuery(
                "SELECT inverse_rating, _id $from", null)
        cursor.moveToFirst()
        var runningSum = 0.0
        try {
            // With rows weighted 0.5 and 1.5 the sum is 2000, and r lies in [0, 2). An r of 0.7
            // passes the first row at 0.5 and stops on the second at 2.0. A scaled sum under 1,
            // such as 0.5, truncates to 0, which makes nextInt throw, so the catch reports it and
            // null is returned.
            val r = Random().nextInt(sum.toInt()) / 1000f
            val inverseRatingIndex = cursor.getColumnIndex("inverse_rating")
            val idIndex = cursor.getColumnIndex("_id")

            while (true) {
                runningSum += cursor.getDouble(inverseRatingIndex)
                if (runningSum >= r) {
                    return cursor.getInt(idIndex)
                }
                cursor.moveToNext()
            }

        } catch (e: IllegalArgumentException) {
            exception(e, sum.toString())
        } finally {
            cursor.close()
        }
        return null
    }
}
