/*
 * Produces quiz questions on a background coroutine and queues them in a bounded channel, which
 * callers poll without blocking. launch generates the first question synchronously, so one is
 * usually waiting as soon as the constructor returns. It then keeps generating until it has had
 * more than Session.maxTestSize failures in a row. The companion object caches one shared test
 * manager and one LevelsQuestionManager per level.
 */
package kurs.englishteacher.teacher

import android.util.SparseArray
import kurs.englishteacher.SDPreferences
import kurs.englishteacher.Session
import kurs.englishteacher.levels.LevelsAdapter
import kurs.englishteacher.levels.LevelsPreferences
import kurs.englishteacher.levels.LevelsQuestionManager
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.Channel
import java.util.Random

open class QuestionManager(
    protected val withFalseAnswers: Boolean,
    protected val falseAnswersCount: Int?
) {
    protected var lastValue = ""

    var working = false

    /**
     * Capacity is Session.maxTestSize, so the producer suspends in send once that many questions
     * are waiting.
     */
    var channel = Channel<QuestionWithAnswer>(Session.maxTestSize)

    /**
     * Counts consecutive generation failures; it is reset by each success.
     */
    var miss = 0

    var job: CompletableJob = Job()

    /**
     * Each call cancels the previous producer and swaps in a fresh channel, so questions queued
     * before the call are no longer returned.
     */
    fun launch() {
        job.cancel()
        job = Job()
        channel = Channel(Session.maxTestSize)
        // Blocks the caller until the first question exists; if generation gives null, nothing is
        // sent and the loop below still starts.
        runBlocking (Dispatchers.IO) {
            channel.send(generateQuestion() ?: return@runBlocking)
        }
        CoroutineScope(Dispatchers.IO + job).launch {
            working = true
            do {
                generateQuestion()?.let {
                    miss = 0
                    channel.send(it)
                } ?: ++miss
            } while(miss <= Session.maxTestSize)
            working = false
        }
    }

    fun restart() {
        job.cancel()
        job = Job()
        launch()
    }

    /**
     * Placed after the property declarations so that job, channel and lastValue are already
     * initialised when launch runs.
     */
    init {
        launch()
    }

    protected open fun generateQuestion(): QuestionWithAnswer? =
        WordSelector.getQuestion(lastValue)?.let {
            lastValue = it.word
            QuestionWithAnswer(it, it.translations[Random().nextInt(it.translations.size)],
                if (withFalseAnswers) falseAnswersCount else null)
        }

    /**
     * Non-blocking: returns null when no question is queued.
     */
    fun getQuestionWithAnswer() = channel.tryReceive().getOrNull()

    companion object {

        @Volatile
        private var testManager: QuestionManager? = null
        private val levelManagers = SparseArray<LevelsQuestionManager>()

        // Creates managers for unlocked, ungraded levels 1 to 15. The second block adds levels 16
        // to 30, whose sample is 10 higher.
        fun initLevelManager() {
            for (i in 1..15) {
                val sample = getSampleFromLevel(i)
                var timer = !LevelsAdapter.TEST_POSITIONS.contains(i - 1)
                if (i == 13) timer = false

                if (LevelsPreferences.getCount(1) >= i && LevelsPreferences.getGrade(i) == 0)
                    levelManagers.put(i, LevelsQuestionManager(sample, timer))
                if (LevelsPreferences.getACount(1) == 15 || LevelsPreferences.getBoolean("MEDIUM_LEVEL_BILLING_2", false)) {
                    if (LevelsPreferences.getCount(2) >= i + 15 && LevelsPreferences.getGrade(i + 15) == 0)
                        levelManagers.put(i + 15, LevelsQuestionManager(sample + 10, timer))
                }
            }
        }

        private fun getSampleFromLevel(level: Int): Int {
            // Test positions map to their one-based index; the others map by level % 15, so level
            // 6 gives 4 and level 15 (remainder 0) gives 10.
            return if (LevelsAdapter.TEST_POSITIONS.contains(level - 1)) LevelsAdapter.TEST_POSITIONS.indexOf(level - 1) + 1
            else when (level % 15) {
                3 -> 2
                6 -> 4
                9 -> 6
                12 -> 8
                else -> 10
            }
        }

        @Synchronized
        fun getLevelManager(level: Int): LevelsQuestionManager {
            if (levelManagers.get(level) == null) {
                // For level 18, if 2 is not in LevelsAdapter.TEST_POSITIONS, 17 % 15 + 1 = 3 gives 2. Adding
                // 17 / 15 * 10 = 10 gives 12; the exam, level 15, gives 10 as in initLevelManager.
                val sample = getSampleFromLevel((level - 1) % 15 + 1) + (level - 1) / 15 * 10

                var timer = !LevelsAdapter.TEST_POSITIONS.contains((level - 1) % 15)
                // The timer is off for test positions and for every level whose remainder is 13,
                // such as 13 and 28.
                if (level % 15 == 13) timer = false

                levelManagers.put(level, LevelsQuestionManager(sample, timer))
            }

            return levelManagers.get(level)
        }

        @Synchronized
        fun getTestManager(reset: Boolean = false): QuestionManager {
            if (testManager == null || reset) {
                // The number of false answers is the spinner setting plus 3, so the default of 2
                // gives 5.
                testManager = QuestionManager(true, SDPreferences.getInt("SETTINGS_SPINNER", 2) + 3)
            }

            return testManager!!
        }
    }
}
