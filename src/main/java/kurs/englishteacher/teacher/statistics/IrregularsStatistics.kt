/*
 * Scores irregular-verb answers by the combined length of the three forms, updating score, the
 * shared answer counters and the verb's rating, which is written back through the verb DAO on each
 * answer.
 */
package kurs.englishteacher.teacher.statistics

import kurs.englishteacher.SDPreferences
import kurs.englishteacher.db.DBHelper
import kurs.englishteacher.db.model.IrregularVerb

/**
 * It has no activity or view, so ratings change through the overload that takes just the amount.
 */
class IrregularsStatistics : Statistics(null, null) {
    init {
        score = SDPreferences.getInt(IRREGULARS_SCORE, 0)
    }

    fun trueAnswer(entry: IrregularVerb) {
        // Right answers earn twice the length sum, so go/went/gone earns 20 on both score and
        // rating.
        val count = 2 * (entry.infinitive.length + entry.pastSimple.length
                + entry.pastParticiple.length)
        score += count
        isBest(IRREGULARS_RECORD)
        SDPreferences.put(STATISTICS_TRUE_ANSWERS, SDPreferences.getInt(STATISTICS_TRUE_ANSWERS, 0) + 1)
        entry.increaseRating(count)
        DBHelper.getHelper().irrDao.update(entry)
        attempt()
    }

    fun falseAnswer(entry: IrregularVerb) {
        // The same sum without doubling is taken off, so go/went/gone costs 10.
        val count = (entry.infinitive.length + entry.pastSimple.length
                + entry.pastParticiple.length)
        score -= count
        if (score < 0) score = 0
        entry.increaseRating(-count)
        DBHelper.getHelper().irrDao.update(entry)
        attempt()
    }

    companion object {
        const val IRREGULARS_SCORE = "IRREGULARS_SCORE"
        const val IRREGULARS_RECORD = "IRREGULARS_RECORD"
    }
}
