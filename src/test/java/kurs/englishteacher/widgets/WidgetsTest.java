package kurs.englishteacher.widgets;

import kurs.englishteacher.AppTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;

import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.Lang;
import kurs.englishteacher.db.model.Notation;
import kurs.englishteacher.dictionary.WordEditingActivity;
import kurs.englishteacher.fragments.main.settings.TestWords;
import kurs.englishteacher.teacher.QuestionManager;

public class WidgetsTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager widgets;
    private DBHelper db;

    @Before
    public void setUp() throws Exception {
        db = TestWords.seed(12);
        // the quizzes' manager, drawn again now that the dictionary has words
        QuestionManager.Companion.getTestManager(true);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** "word3" <-> "слово3": the test dictionary's one translation of a shown word. */
    private static String translation(String word) {
        word = word.toLowerCase();
        return word.startsWith("word") ? word.replace("word", "слово") : word.replace("слово", "word");
    }

    private int rating(String word) {
        return db.getForeignDao().queryFor(word, 2).getRating();
    }

    /** The favourite-words list: rows of word, translations and part of speech; a tap opens the word's editor. */
    @Test
    public void listWidgetShowsFavoritesAndOpensOne() {
        int star = db.addWord(new Notation("star", "звезда", 2, Lang.en, Lang.ru), true);
        db.addWord(new Notation("star", "светило", 2, Lang.en, Lang.ru), true);
        int id = widgets.createWidget(ListWidget.class, R.layout.list_widget);
        ListView list = widgets.getViewFor(id).findViewById(R.id.list_widget_list);
        // what the launcher's widget host does with the widget's remote adapter
        list.setRemoteViewsAdapter(new Intent(app, ListWidgetService.class));
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("star", text(row, R.id.widget_item_word));
        assertEquals("звезда\nсветило", text(row, R.id.widget_item_translation));
        assertTrue(SDPreferences.getBoolean(ListWidgetFactory.ACHIEVEMENT, false));

        // a tap on a row: the widget's template with the row's fill-in, the word's id (Robolectric's
        // collection adapter does not mark rows as collection items, so the tap is sent as such)
        app.sendBroadcast(new Intent(app, ListWidget.class).setAction("ACTION_ON_CLICK").putExtra(ListWidget.WORD_ID, star));
        idle();
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(WordEditingActivity.class.getName(), editor.getComponent().getClassName());
    }

    /** Yes/no on a shown translation: a right answer is counted once and moves on, a wrong one is counted once and lowers the word. */
    @Test
    public void smallWidgetCountsAnswers() {
        int id = widgets.createWidget(SmallWidget.class, R.layout.small_widget);
        View view = widgets.getViewFor(id);
        String word = text(view, R.id.small_widget_question);
        boolean shownIsRight = text(view, R.id.small_widget_answer).equals(translation(word) + "?");
        int before = rating(word.toLowerCase());
        view.findViewById(shownIsRight ? R.id.small_widget_yes : R.id.small_widget_no).performClick();
        idle();
        assertEquals(1, SDPreferences.getInt("STATISTICS_TRUE_ANSWERS"));
        assertEquals(1, SDPreferences.getInt("TRUE_ANSWER_COUNTER"));
        assertEquals(before + 5, rating(word.toLowerCase()));

        view = widgets.getViewFor(id);
        word = text(view, R.id.small_widget_question);
        shownIsRight = text(view, R.id.small_widget_answer).equals(translation(word) + "?");
        before = rating(word.toLowerCase());
        view.findViewById(shownIsRight ? R.id.small_widget_no : R.id.small_widget_yes).performClick();
        idle();
        assertEquals(1, SDPreferences.getInt("STATISTICS_TRUE_ANSWERS"));
        assertEquals(2, SDPreferences.getInt("TRUE_ANSWER_COUNTER"));
        assertEquals(before - 15, rating(word.toLowerCase()));
    }

    /** A multiple-choice question from the test manager: the right answer is rated by the number of options and brings the next question. */
    @Test
    public void testWidgetAnswersAQuestion() {
        int id = widgets.createWidget(TestWidget.class, R.layout.test_widget);
        View view = widgets.getViewFor(id);
        String word = text(view, R.id.test_widget_question);
        int[] items = {R.id.test_widget_item_0, R.id.test_widget_item_1, R.id.test_widget_item_2, R.id.test_widget_item_3, R.id.test_widget_item_4};
        int[] texts = {R.id.test_widget_answer_0, R.id.test_widget_answer_1, R.id.test_widget_answer_2, R.id.test_widget_answer_3, R.id.test_widget_answer_4};
        int right = -1;
        for (int i = 0; i < items.length; i++) {
            assertEquals(View.VISIBLE, view.findViewById(items[i]).getVisibility());
            if (text(view, texts[i]).equals(translation(word))) right = i;
        }
        assertEquals(View.GONE, view.findViewById(R.id.test_widget_item_5).getVisibility());
        int before = db.getTranslationDao().queryFor(translation(word), 2).getRating();
        view.findViewById(items[right]).performClick();
        idle();
        // 4 points for each of the 5 options, less the one attempt
        assertEquals(before + 19, db.getTranslationDao().queryFor(translation(word), 2).getRating());
        assertNotEquals(word, text(widgets.getViewFor(id), R.id.test_widget_question));
    }
}
