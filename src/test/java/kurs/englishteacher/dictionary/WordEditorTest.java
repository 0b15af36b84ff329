/*
 * Robolectric tests of the add and edit screens as the dictionary list starts them. The host list,
 * seeded with cat, starts WordCreatingActivity or WordEditingActivity for result with request code
 * 1001. Each test builds the editor from that recorded intent, fills fields and translation rows,
 * saves, and checks the database. returnTo then passes the editor's result code back to the host,
 * and the list is checked after it reloads. Every test runs in a 360 by 900 dp configuration set
 * at class level.
 */
package kurs.englishteacher.dictionary;

import static kurs.englishteacher.dictionary.DictionaryFragmentTest.add;
import static kurs.englishteacher.dictionary.DictionaryFragmentTest.idle;
import static kurs.englishteacher.dictionary.DictionaryFragmentTest.openList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

import kurs.englishteacher.AppTest;
import kurs.englishteacher.R;
import kurs.englishteacher.activities.BlankActivity;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.db.model.Lang;
import kurs.englishteacher.db.model.TranslationWord;
import kurs.englishteacher.db.model.Word;

/**
 * Adding a word from the dictionary menu, and editing or deleting one from the list, as the list
 * screen starts the editors and reloads on their result.
 */
@Config(qualifiers = "w360dp-h900dp")
public class WordEditorTest extends AppTest {

    /**
     * Rebuilt in setUp; list is the host's RecyclerView, read again after each returnTo.
     */
    private BlankActivity host;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        add("cat", "кот", 2);
        host = openList();
        list = host.findViewById(R.id.list_view);
    }

    /**
     * Takes the next intent the host started for result and fails unless its request code is 1001,
     * the code used for creating, editing and the Russian-word editor alike.
     */
    private Intent startedForResult() {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        return started.intent;
    }

    /**
     * The action_add menu item on the list starts WordCreatingActivity.
     */
    private WordCreatingActivity openCreating() {
        shadowOf(host).clickMenuItem(R.id.action_add);
        WordCreatingActivity activity = Robolectric.buildActivity(WordCreatingActivity.class, startedForResult()).setup().get();
        idle();
        return activity;
    }

    private WordEditingActivity openEditing(int row) {
        idle();
        // The click goes to the row's inner dictionary_item_layout, not the SwipeLayout, to open
        // the editor for that word.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.dictionary_item_layout).performClick();
        WordEditingActivity activity = Robolectric.buildActivity(WordEditingActivity.class, startedForResult()).setup().get();
        idle();
        return activity;
    }

    /**
     * The editor's translations are a RecyclerView of rows, each an EditText and a CheckBox; a
     * position not laid out gives a null holder and a NullPointerException.
     */
    private static View translationRow(Activity activity, int position) {
        idle();
        RecyclerView rows = activity.findViewById(R.id.update_translations_layout);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fills the word, picks the part of speech by spinner position, and writes the first
     * translation row; a null translation leaves the row empty and unchecked, meaning no
     * translation is chosen.
     */
    private static void fill(Activity activity, String word, int pos, String translation) {
        ((EditText) activity.findViewById(R.id.update_word_edit)).setText(word);
        ((Spinner) activity.findViewById(R.id.update_spinner)).setSelection(pos);
        View row = translationRow(activity, 0);
        ((EditText) row.findViewById(R.id.update_item_edit)).setText(translation);
        ((CheckBox) row.findViewById(R.id.update_item_check_box)).setChecked(translation != null);
    }

    /**
     * The editor must have called finish; its own intent is the one the host started, so
     * receiveResult matches the pending request, and idle lets the list reload.
     */
    private void returnTo(Activity editor) {
        assertTrue(editor.isFinishing());
        shadowOf(host).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), null);
        idle();
    }

    private String listWord(int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView
                .findViewById(R.id.dictionary_view_item_first)).getText().toString();
    }

    /**
     * Reduces words to their strings so translation lists compare with List.of or Set.of.
     */
    private static List<String> texts(List<Word> words) {
        List<String> result = new ArrayList<>();
        for (Word w : words) result.add(w.getWord());
        return result;
    }

    @Test
    public void addWordFromDictionaryMenu() {
        WordCreatingActivity activity = openCreating();
        // Position 2 is noun; the tag panel must be opened before its field is filled, and "home,"
        // is stored with the tag "home" in the word's tag set.
        fill(activity, "house", 2, "дом");
        activity.findViewById(R.id.update_tags_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.update_tags).getVisibility());
        ((EditText) activity.findViewById(R.id.update_tag)).setText("home,");
        ((CheckBox) activity.findViewById(R.id.favorite_check_box)).setChecked(true);
        activity.findViewById(R.id.update_save_button).performClick();

        // The result is RESULT_OK, the word is saved as English and its one translation as
        // Russian.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ForeignWord house = DBHelper.getHelper().getForeignDao().queryFor("house", 2);
        assertTrue(house.isFavorite());
        assertEquals(Lang.en, house.getLang());
        assertTrue(house.getTagSet().contains("home"));
        assertEquals(1, house.getTranslations().size());
        assertEquals("дом", house.getTranslations().get(0).getWord());
        assertEquals(Lang.ru, house.getTranslations().get(0).getLang());

        returnTo(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        // The new word lands in row 1, after Cat.
        assertEquals("House", listWord(1));
    }

    @Test
    public void addRefusesExistingWordAndWordWithoutTranslation() {
        WordCreatingActivity activity = openCreating();
        // Saving cat again as a noun is refused with the dictionary_has_word toast, and the editor
        // stays open.
        fill(activity, "cat", 2, "кошка");
        activity.findViewById(R.id.update_save_button).performClick();
        assertEquals(activity.getString(R.string.dictionary_has_word), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A word with no checked translation gets the validation toast and nothing is saved; cat
        // also kept its single translation, so the refused кошка was not attached.
        fill(activity, "lion", 2, null);
        activity.findViewById(R.id.update_save_button).performClick();
        assertEquals(activity.getString(R.string.validation), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(DBHelper.getHelper().getForeignDao().queryFor("lion", 2));
        assertEquals(1, DBHelper.getHelper().getForeignDao().queryFor("cat", 2).getTranslations().size());
    }

    @Test
    public void editFromListChangesWordAndTranslations() {
        WordEditingActivity activity = openEditing(0);
        assertEquals("cat", ((EditText) activity.findViewById(R.id.update_word_edit)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.update_delete_button).getVisibility());
        ((EditText) activity.findViewById(R.id.update_word_edit)).setText("kitten");
        ((CheckBox) translationRow(activity, 0).findViewById(R.id.update_item_check_box)).setChecked(false);
        activity.findViewById(R.id.update_add_button).performClick();
        View added = translationRow(activity, 1);
        ((EditText) added.findViewById(R.id.update_item_edit)).setText("котёнок");
        ((CheckBox) added.findViewById(R.id.update_item_check_box)).setChecked(true);
        activity.findViewById(R.id.update_save_button).performClick();

        // The old word is gone rather than kept beside kitten, and кот, left with no pair, is
        // deleted from the Russian table.
        assertNull(DBHelper.getHelper().getForeignDao().queryFor("cat", 2));
        ForeignWord kitten = DBHelper.getHelper().getForeignDao().queryFor("kitten", 2);
        assertEquals(List.of("котёнок"), texts(kitten.getTranslations()));
        assertNull(DBHelper.getHelper().getTranslationDao().queryFor("кот", 2));

        returnTo(activity);
        assertEquals("Kitten", listWord(0));
    }

    @Test
    public void deleteFromEditor() {
        WordEditingActivity activity = openEditing(0);
        activity.findViewById(R.id.update_delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Deleting finishes with result code 1, Activity.RESULT_FIRST_USER, neither RESULT_OK nor
        // RESULT_CANCELED.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertNull(DBHelper.getHelper().getForeignDao().queryFor("cat", 2));
        returnTo(activity);
        // After the host receives that code the list is empty.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private WordEditingActivity openRussian() {
        TranslationWord kot = DBHelper.getHelper().getTranslationDao().queryFor("кот", 2);
        // Opens the editor for a TranslationWord through the activity's Kotlin companion; the host
        // still starts it with code 1001.
        WordEditingActivity.Companion.open(host, kot, null, null);
        WordEditingActivity activity = Robolectric.buildActivity(WordEditingActivity.class, startedForResult()).setup().get();
        idle();
        return activity;
    }

    /** A Russian word is the translation side of the pairs it gets; an empty word is not saved. */
    @Test
    public void editRussianWordKeepsPairSidesAndRefusesEmptyWord() {
        WordEditingActivity activity = openRussian();
        activity.findViewById(R.id.update_add_button).performClick();
        View added = translationRow(activity, 1);
        ((EditText) added.findViewById(R.id.update_item_edit)).setText("tomcat");
        ((CheckBox) added.findViewById(R.id.update_item_check_box)).setChecked(true);
        // The row added to a Russian word becomes an English word whose translation is кот, never
        // an English-table entry named кот.
        activity.findViewById(R.id.update_save_button).performClick();

        assertTrue(activity.isFinishing());
        ForeignWord tomcat = DBHelper.getHelper().getForeignDao().queryFor("tomcat", 2);
        assertEquals(List.of("кот"), texts(tomcat.getTranslations()));
        assertNull(DBHelper.getHelper().getForeignDao().queryFor("кот", 2));

        activity = openRussian();
        ((EditText) activity.findViewById(R.id.update_word_edit)).setText("");
        activity.findViewById(R.id.update_save_button).performClick();
        assertEquals(activity.getString(R.string.validation), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // кот keeps both pairs, cat and tomcat; a set is compared because their order is not fixed
        // here.
        assertEquals(Set.of("cat", "tomcat"), new HashSet<>(texts(DBHelper.getHelper().getTranslationDao().queryFor("кот", 2).getTranslations())));
    }
}
