package kurs.englishteacher.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import kurs.englishteacher.R
import kurs.englishteacher.SDPreferences
import kurs.englishteacher.Session
import kurs.englishteacher.db.DBHelper
import kurs.englishteacher.db.model.ForeignWord
import kurs.englishteacher.db.model.TranslationWord
import kurs.englishteacher.db.model.Word
import kurs.englishteacher.dictionary.WordEditingActivity
import kurs.englishteacher.teacher.QuestionManager
import kurs.englishteacher.teacher.QuestionWithAnswer
import kurs.englishteacher.teacher.WordSelector
import kurs.englishteacher.teacher.statistics.TestStatistics
import kurs.englishteacher.upperCaseFirst

/**
 * Виджет для проверки знаний
 */
class TestWidget : AppWidgetProvider() {

    /** Статистика ответов */
    private val statistics = TestStatistics(null, null)

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetIds.forEach { update(context, appWidgetManager, it) }
    }

    /**
     * Обновление состояния виджета
     *
     * @param context контекст
     * @param appWidgetManager менеджер виджетов
     * @param widgetId идентификатор виджета
     */
    private fun update(context: Context, appWidgetManager: AppWidgetManager, widgetId: Int) {
        // устанавливаем содержимое виджета
        val widget=RemoteViews(context.packageName, R.layout.test_widget)

        // если достаточно слов для проверки знаний, готовим вопрос
        if(DBHelper.getHelper().size("enword") >= Session.maxTestSize) {

            // подготавливаем новый тест с новым вопросом и ответом
            val manager= QuestionManager.getTestManager()
            // With no question, the widget is pushed with the layout's default content.
            val test = manager.getQuestionWithAnswer()
            if (test != null) {
                val question=test.question

                // сохраняем текущие вопросы и ответ для последующей проверки
                SDPreferences.put(CURRENT_QUESTION, test.question.id)
                // These keys are shared by all widget instances, so the instance updated last
                // decides which question onReceive checks.
                SDPreferences.put(CURRENT_ANSWER, test.answer.id)
                // The table decides which table each stored ID is looked up in later, and so the
                // question direction.
                SDPreferences.put(CURRENT_TABLE, test.question.getTable())

                // отображаем вопрос
                widget.setTextViewText(R.id.test_widget_question, test.question.word.upperCaseFirst())
                widget.setTextViewText(R.id.test_widget_pos, test.question.partOfSpeechText)
                widget.setInt(R.id.test_widget_indicator, "setBackgroundColor", test.question.indicator)

                // подготавливаем ответы
                val direction=SDPreferences.getInt("SETTINGS_SPINNER", 2)+3
                val answers = WordSelector.getWrongAnswers(direction, test.answer, question)
                val size = answers.size
                // отображаем доступную для ответов кнопку
                for (i in 0 until size) widget.setViewVisibility(items[i], View.VISIBLE)

                // если нажали на позицию с открытием, открываем окно редактирования
                var openIntent=Intent(context, TestWidget::class.java)
                openIntent.action = ACTION_OPEN
                openIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId))
                var openPendingIntent: PendingIntent
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    openPendingIntent=PendingIntent.getBroadcast(context, widgetId, openIntent, PendingIntent.FLAG_IMMUTABLE)
                }
                else{
                    // PendingIntent.FLAG_IMMUTABLE доступен только с API 23
                    openPendingIntent=PendingIntent.getBroadcast(context, widgetId, openIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                }
                // Tapping outside the answer buttons opens the editing window for the current
                // question.
                widget.setOnClickPendingIntent(R.id.test_widget_layout, openPendingIntent)

                // отображаем требуемое количество кнопок с ответами
                for (i in 0 until size) {
                    val intent=Intent(context, TestWidget::class.java)
                    val answer = answers[i].word
                    widget.setTextViewText(texts[i], answer)
                    // The answer word doubles as the action because PendingIntents are told apart
                    // by action and not by extras, so each button with a different word keeps its
                    // own intent under the shared request code; onReceive compares this action
                    // with the stored answer.
                    intent.action = answer
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId))
                    // если нажали на кнопку, посылаем широковещательное сообщение с её позицией
                    intent.putExtra(ACTION_INDEX, i)
                    var pendingIntent: PendingIntent
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        // The request code is the widget ID for every button and for the open
                        // intent, so only the action separates them; UPDATE_CURRENT gives a word
                        // shown again in another slot its new ACTION_INDEX.
                        pendingIntent=PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                    }
                    else{
                        // PendingIntent.FLAG_IMMUTABLE доступен только с API 23
                        pendingIntent=PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                    }
                    widget.setOnClickPendingIntent(items[i], pendingIntent)
                }
            }
        }

        // говорим об обновлении данных
        appWidgetManager.updateAppWidget(widgetId, widget)
    }

    /**
     * Обработчик событий
     *
     * @param context контекст
     * @param intent событие
     */
    override fun onReceive(context: Context, intent: Intent) {
        // The base class turns system widget broadcasts into onUpdate calls; they then also fall
        // through to the code below.
        super.onReceive(context, intent)

        val data = intent.extras

        // With nothing stored the ID is -1, and a word of an unexpected type becomes null through
        // the safe cast; either way the handler stops below.
        val question:Word?
        val answer:Word?
        if(SDPreferences.getString(CURRENT_TABLE) == "enword"){
            // направление с английского на русский
            question=DBHelper.getHelper().getWordById(SDPreferences.getInt(CURRENT_QUESTION, -1), "enword") as? ForeignWord
            answer=DBHelper.getHelper().getWordById(SDPreferences.getInt(CURRENT_ANSWER, -1), "ruword") as? TranslationWord
        }else {
            // направление с русского на английский
            question=DBHelper.getHelper().getWordById(SDPreferences.getInt(CURRENT_QUESTION, -1), "ruword") as? TranslationWord
            answer=DBHelper.getHelper().getWordById(SDPreferences.getInt(CURRENT_ANSWER, -1), "enword") as? ForeignWord
        }

        // если не удалось получить данные для проверки, выход
        if (data == null || question == null || answer == null) return

        val result= QuestionWithAnswer(question, answer, SDPreferences.getInt("SETTINGS_SPINNER", 2)+3)

        // читаем ID виджета
        val ids = data.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS)
        // Some senders pass an ID array and others a single int under the same key; a missing key
        // yields 0.
        val widgetId: Int
        if (ids != null && ids.isNotEmpty()) {
            widgetId = ids[0]
        } else {
            widgetId = data.getInt(AppWidgetManager.EXTRA_APPWIDGET_IDS)
        }

        // если ответ правильный
        if (answer.word == intent.action) {
            statistics.trueAnswer(result, 0) // сохраняем успешный результат
            val appWidgetManager=AppWidgetManager.getInstance(context)
            // запрашиваем следующий вопрос
            update(context, appWidgetManager, widgetId)
        }
        // если надо открыть окно редактирования выбранного слова
        else if (ACTION_OPEN == intent.action) {
            // After the editor opens, a new question replaces the current one.
            WordEditingActivity.open(context, question, null)
            val appWidgetManager=AppWidgetManager.getInstance(context)
            // запрашиваем следующий вопрос
            update(context, appWidgetManager, widgetId)
        }
        // если это системное событие виджета, выход
        else if(intent.action!!.startsWith("android.appwidget.action")) {
            // Widget system broadcasts were already handled by the base class; stopping here keeps
            // them from being counted as a wrong answer.
            return
        }
        // если ответ неправильный
        else {
            statistics.falseAnswer(result, 0) // сохраняем результат

            // получаем содержимое виджета
            val widget = RemoteViews(context.packageName, R.layout.test_widget)
            // устанавливаем цвет индикатора
            widget.setInt(R.id.test_widget_indicator, "setBackgroundColor", question.indicator)
            // отключаем кнопку, на которую был произведён ошибочный ответ
            val index = intent.getIntExtra(ACTION_INDEX, -1)
            // Without a button index nothing is hidden, and only the indicator colour is set.
            if (index != -1) widget.setViewVisibility(items[index], View.GONE)
            val appWidgetManager=AppWidgetManager.getInstance(context)
            // говорим об обновлении данных
            appWidgetManager.partiallyUpdateAppWidget(widgetId, widget)
        }
    }

    companion object {
        /** Событие для открытия окна редактирования */
        private const val ACTION_OPEN = "ACTION_OPEN"

        /** Событие для извлечения номера кнопки */
        private const val ACTION_INDEX = "ACTION_INDEX"

        /** Крайний вопрос */
        private const val CURRENT_QUESTION = "TEST_WIDGET_CURRENT_QUESTION_ID"

        /** Крайний ответ */
        private const val CURRENT_ANSWER = "TEST_WIDGET_CURRENT_ANSWER_ID"

        /** Текущая таблица для определения направления вопросов */
        private const val CURRENT_TABLE = "TEST_WIDGET_CURRENT_TABLE"
    }

    /** Кнопки с доступными для ответа позициями */
    private val items= intArrayOf(R.id.test_widget_item_0, R.id.test_widget_item_1,
            R.id.test_widget_item_2, R.id.test_widget_item_3, R.id.test_widget_item_4,
            R.id.test_widget_item_5, R.id.test_widget_item_6, R.id.test_widget_item_7,
            R.id.test_widget_item_8, R.id.test_widget_item_9)

    /** Текстовые поля с доступными для ответа позициями */
    private val texts= intArrayOf(R.id.test_widget_answer_0, R.id.test_widget_answer_1,
            R.id.test_widget_answer_2, R.id.test_widget_answer_3, R.id.test_widget_answer_4,
            R.id.test_widget_answer_5, R.id.test_widget_answer_6, R.id.test_widget_answer_7,
            R.id.test_widget_answer_8, R.id.test_widget_answer_9)
}
