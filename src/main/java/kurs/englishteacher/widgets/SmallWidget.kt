/*
 * Runs a home-screen quiz widget: each refresh picks a random foreign word and shows it with
 * either one of its own translations or a random wrong translation of the same part of speech. The
 * yes and no buttons are wired so the tapped one sends ACTION_TRUE or ACTION_FALSE back to this
 * provider. update saves the shown word id in preferences, and onReceive reads it back to adjust
 * the word's rating and answer counters, then draws a new word, marks the answer red, or opens the
 * word editor. The first enabling stores a flag in preferences.
 */
package kurs.englishteacher.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.widget.RemoteViews
import java.util.HashSet
import java.util.Random
import kurs.englishteacher.SDPreferences
import kurs.englishteacher.Session
import kurs.englishteacher.R
import kurs.englishteacher.upperCaseFirst
import kurs.englishteacher.db.DBHelper
import kurs.englishteacher.db.model.ForeignWord
import kurs.englishteacher.db.model.TranslationWord
import kurs.englishteacher.dictionary.WordEditingActivity
import kurs.englishteacher.teacher.RandomIdFinder

class SmallWidget : AppWidgetProvider() {
    companion object {
        /**
         * Preference flag set to true the first time any instance is enabled.
         */
        const val ACHIEVEMENT = "SMALL_WIDGET"
        const val ACTION_OPEN = "ACTION_OPEN"
        const val ACTION_TRUE = "ACTION_TRUE"
        const val ACTION_FALSE = "ACTION_FALSE"
        /**
         * Preference key holding the id of the word currently shown; update writes it and
         * onReceive reads it.
         */
        const val CURRENT_WORD = "SMALL_WIDGET_CURRENT_WORD"
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        if (!SDPreferences.getPreferences().getBoolean(ACHIEVEMENT, false)) {
            SDPreferences.getPreferences().edit()
                    .putBoolean(ACHIEVEMENT, true)
                    .apply()
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // CURRENT_WORD is one shared key, so after this loop it holds the word drawn for the last
        // id in appWidgetIds.
        for (id in appWidgetIds) {
            update(context, appWidgetManager, id)
        }
    }

    private fun update(context: Context, appWidgetManager: AppWidgetManager, id: Int) {
        val views = RemoteViews(context.packageName, R.layout.small_widget)

        // The quiz is filled only when the enword table holds at least Session.maxTestSize rows;
        // with fewer, the bare layout is pushed below.
        if (DBHelper.getHelper().size("enword") >= Session.maxTestSize) {
            var word: ForeignWord? = null
            val randomId = RandomIdFinder.getRandomIdForQuestion("enword", "", HashSet<Int>(), null)
            // With no random id found, the method returns before updateAppWidget, so the widget
            // keeps whatever it showed before.
            randomId ?: return
            val randomWord = DBHelper.getHelper().getWordById(randomId, "enword")
            if (randomWord is ForeignWord) {
                word = randomWord
            }
            if (word != null) {
                // Saved before the buttons are wired, because a later tap identifies the answered
                // word only through this preference.
                SDPreferences.put(CURRENT_WORD, word.id)

                val question = word.word.upperCaseFirst()
                views.setTextViewText(R.id.small_widget_question, question)
                views.setTextViewText(R.id.small_widget_pos, word.partOfSpeechText)

                // true: show a correct translation, false: show a wrong one
                val showsRightAnswer = Random().nextBoolean()
                val answer =
                        if (showsRightAnswer) {
                            // nextInt throws when translations is empty, so every word reaching
                            // here needs at least one translation.
                            word.translations[Random().nextInt(word.translations.size)].word
                        } else {
                            // Excluding the word's own translation ids and limiting to its part of
                            // speech keeps the wrong answer plausible but never correct.
                            val ids = word.translations.map { it.id }.toHashSet()
                            val wrongId = RandomIdFinder.getRandomIdForWrongAnswer("ruword", "", ids, listOf(word.partOfSpeech))
                            // Returns without pushing views, leaving the previous content on
                            // screen.
                            wrongId ?: return
                            val wrongWord = DBHelper.getHelper().getWordById(wrongId, "ruword")
                            (wrongWord as TranslationWord).word
                        }
                // Resets the colour, since ACTION_FALSE paints the answer red and that state would
                // otherwise persist.
                views.setInt(R.id.small_widget_answer, "setTextColor", Color.BLACK)
                views.setTextViewText(R.id.small_widget_answer, "$answer?")
                views.setInt(R.id.small_widget_indicator, "setBackgroundColor", word.indicator)
                val intent = Intent(context, SmallWidget::class.java)
                // The target widget id travels in the extras so onReceive redraws this same
                // instance.
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id))
                // The button that counts as a right answer depends on whether the shown translation is correct
                val rightButton = if (showsRightAnswer) R.id.small_widget_yes else R.id.small_widget_no
                val wrongButton = if (!showsRightAnswer) R.id.small_widget_yes else R.id.small_widget_no

                intent.putExtra("1", question)
                intent.action = ACTION_TRUE
                // FLAG_IMMUTABLE exists only from API 23, so older devices fall back to
                // FLAG_UPDATE_CURRENT.
                val flagTrue = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
                // All three PendingIntents share request code id, and only their differing actions
                // keep them distinct. Each gets its own copy of the intent: a host that keeps the
                // intent object itself would otherwise see the last action on all three.
                views.setOnClickPendingIntent(rightButton, PendingIntent.getBroadcast(context, id, Intent(intent), flagTrue))

                intent.action = ACTION_FALSE
                val flagFalse = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
                views.setOnClickPendingIntent(wrongButton, PendingIntent.getBroadcast(context, id, Intent(intent), flagFalse))

                intent.action = ACTION_OPEN
                val flagOpen = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
                views.setOnClickPendingIntent(R.id.small_widget_layout, PendingIntent.getBroadcast(context, id, Intent(intent), flagOpen))
            }
        }

        // Also runs when the quiz was not filled, showing the layout without a word.
        appWidgetManager.updateAppWidget(id, views)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base class dispatches standard widget broadcasts such as APPWIDGET_UPDATE to
        // onUpdate and onEnabled before the custom handling below.
        super.onReceive(context, intent)

        val preferences = SDPreferences.getPreferences()
        val editor = preferences.edit()
        val extras = intent.extras

        // Any broadcast without extras, sent before a word was ever saved, or whose saved id no
        // longer loads as a ForeignWord is dropped, including update broadcasts.
        val wordId = SDPreferences.getInt(CURRENT_WORD, -1)
        extras ?: return
        if (wordId == -1) return
        val wordById = DBHelper.getHelper().getWordById(wordId, "enword")
        val word = if (wordById is ForeignWord) wordById else null
        word ?: return
        val appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS)
        // The widget's own intents carry a one-element array, so its first entry names the
        // instance to redraw.
        val id = if (appWidgetIds != null && appWidgetIds.isNotEmpty()) appWidgetIds[0] else extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_IDS)

        when (intent.action) {
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                update(context, appWidgetManager, id)
            }

            ACTION_TRUE -> {
                val trueAnswers = preferences.getInt("STATISTICS_TRUE_ANSWERS", 0)
                // Both puts share one editor, so the single apply on the next line commits both
                // counters together.
                editor.putInt("TRUE_ANSWER_COUNTER", preferences.getInt("TRUE_ANSWER_COUNTER", 0) + 1)
                editor.putInt("STATISTICS_TRUE_ANSWERS", trueAnswers + 1).apply()
                // A right answer adds 5 to the rating and then replaces the card with a new random
                // word.
                word.increaseRating(5, null, null)
                val appWidgetManager = AppWidgetManager.getInstance(context)
                update(context, appWidgetManager, id)
            }
            ACTION_FALSE -> {
                // TRUE_ANSWER_COUNTER is raised on wrong answers too, so it counts every answer
                // given.
                editor.putInt("TRUE_ANSWER_COUNTER", preferences.getInt("TRUE_ANSWER_COUNTER", 0) + 1).apply()
                // A wrong answer subtracts 15, and the same word stays on screen instead of being
                // replaced.
                word.increaseRating(-15, null, null)

                val views = RemoteViews(context.packageName, R.layout.small_widget)
                // The indicator colour is read after the rating change, so it shows the updated
                // rating.
                views.setInt(R.id.small_widget_indicator, "setBackgroundColor", word.indicator)
                views.setInt(R.id.small_widget_answer, "setTextColor", Color.RED)
                // A partial update merges only these two changes, keeping the question, answer
                // text and button intents, so the card can still be answered.
                AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(id, views)
            }
            ACTION_OPEN -> {
                // Opens the editor for the word saved in CURRENT_WORD, not for anything carried in
                // the intent.
                WordEditingActivity.open(context, word, null, null)
            }
        }
    }
}
