/*
 * Robolectric tests that drive the dictionary list screen through its views and check both the
 * adapter and the database. Each test seeds three English–Russian pairs, opens BlankActivity
 * hosting DictionaryFragment, then acts on rows, the search view, the round-menu popup and
 * dialogs. The static helpers add, idle and openList are package-visible because
 * SamplesFragmentTest and WordEditorTest import them. Assertions rely on the seed order: in the
 * default order row 0 is cat, row 1 is dog and row 2 is run. Only openList, row and clickPositive
 * drain the main looper themselves; other reads come after an explicit idle.
 */
package kurs.englishteacher.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import kurs.englishteacher.AppTest;
import kurs.englishteacher.R;
import kurs.englishteacher.activities.BlankActivity;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.db.model.Lang;
import kurs.englishteacher.db.model.Notation;
import kurs.englishteacher.db.model.TranslationWord;
import kurs.englishteacher.files.DicLoader;
import kurs.englishteacher.views.SwipeLayout;

/**
 * The dictionary list as BlankActivity shows it: words with translations, search, the Russian
 * side, delete, favourites and speech.
 */
public class DictionaryFragmentTest extends AppTest {

    /**
     * Rebuilt in setUp for every test; list is the RecyclerView whose adapter the search swaps
     * between SourceDictionaryAdapter and TargetDictionaryAdapter, so tests reread
     * list.getAdapter() rather than keeping it.
     */
    private BlankActivity activity;
    private DictionaryFragment fragment;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // The third argument is the part-of-speech number given to Notation; lookups later pass
        // the same number (queryFor("cat", 2)), and 2 is what row 0 shows as "noun".
        add("cat", "кот", 2);
        add("dog", "собака", 2);
        add("run", "бежать", 1);
        activity = openList();
        // The cast throws ClassCastException if BlankActivity placed some other fragment in
        // fragment_container.
        fragment = (DictionaryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        list = activity.findViewById(R.id.list_view);
    }

    /**
     * Writes one pair straight through the DBHelper singleton, with English as the source language
     * and Russian as the target. setUp calls it before openList, so the first load already sees
     * these words.
     */
    static void add(String en, String ru, int pos) {
        DBHelper.getHelper().addWord(new Notation(en, ru, pos, Lang.en, Lang.ru));
    }

    /**
     * Runs everything queued on the paused main looper; without it, posted adapter updates,
     * layouts and dialog callbacks would not yet have happened when assertions read views.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The word list in BlankActivity, as the app opens it. */
    static BlankActivity openList() {
        // The fragment to show is given as its class name under the extra key "BlankActivity", the
        // same shape SamplesFragmentTest expects from the menu's intent.
        Intent intent = new Intent().setClassName("kurs.englishteacher", BlankActivity.class.getName())
                .putExtra("BlankActivity", DictionaryFragment.class.getName());
        // setup() takes the activity through create, start, resume and visible, so the fragment
        // has built its list before idle runs.
        BlankActivity list = Robolectric.buildActivity(BlankActivity.class, intent).setup().get();
        idle();
        return list;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so a bad
     * or off-screen position ends in NullPointerException here; idle first so pending adapter
     * changes are bound.
     */
    private View row(int position) {
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Inflates the fragment's options menu into a fresh MenuBuilder rather than an action bar, so
     * each call yields a new SearchView; query changes on it reach the fragment and filter the
     * list.
     */
    private SearchView search() {
        MenuBuilder menu = new MenuBuilder(activity);
        fragment.onCreateOptionsMenu(menu, activity.getMenuInflater());
        return (SearchView) menu.findItem(R.id.action_search).getActionView();
    }

    /**
     * The latest dialog must be an androidx AlertDialog or the cast fails; the save dialog further
     * down is a framework one and is handled separately.
     */
    private static void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listShowsWordsWithTranslations() {
        // The first column capitalises the stored word while the translation keeps its case, so
        // stored "cat" shows as "Cat" beside "кот".
        assertTrue(list.getAdapter() instanceof SourceDictionaryAdapter);
        assertEquals(3, list.getAdapter().getItemCount());
        View first = row(0);
        assertEquals("Cat", text(first, R.id.dictionary_view_item_first));
        assertEquals("кот", text(first, R.id.dictionary_view_item_second));
        assertEquals("noun", text(first, R.id.dictionary_view_item_third));
        assertEquals("Run", text(row(2), R.id.dictionary_view_item_first));
    }

    @Test
    public void searchFiltersAndCyrillicQueryShowsTranslations() {
        SearchView searchView = search();
        // Submitting is off, so the query-text change alone filters; "Do" keeps only dog, showing
        // the match ignores case against stored "dog".
        searchView.setQuery("Do", false);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Dog", text(row(0), R.id.dictionary_view_item_first));

        // A Cyrillic query replaces the adapter with TargetDictionaryAdapter, where the first
        // column is the Russian word and the second the English one.
        searchView.setQuery("бе", false);
        idle();
        assertTrue(list.getAdapter() instanceof TargetDictionaryAdapter);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Бежать", text(row(0), R.id.dictionary_view_item_first));
        assertEquals("run", text(row(0), R.id.dictionary_view_item_second));

        // Clearing the query restores the English-side adapter and all three rows.
        searchView.setQuery("", false);
        idle();
        assertTrue(list.getAdapter() instanceof SourceDictionaryAdapter);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** A swipe to the left uncovers delete; confirming it leaves the other rows. */
    @Test
    public void swipeAndDeleteLeavesRemainingRows() {
        // The row's itemView is itself the SwipeLayout; surface is the inner layout that slides
        // aside to uncover the delete button.
        SwipeLayout swipe = (SwipeLayout) row(0);
        View surface = swipe.findViewById(R.id.dictionary_item_layout);
        // Gesture at mid-height: down 10 px inside the right edge, ten moves 30 px further left
        // each 10 ms apart, up at 310 px from the edge, so 300 px of leftward drag over 200 ms.
        float y = swipe.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, swipe.getWidth() - 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, swipe.getWidth() - 10 - i * 30, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, swipe.getWidth() - 310, y, 0));
        idle();
        View delete = swipe.findViewById(R.id.dictionary_item_delete);
        // After release the surface settles exactly one delete-button width to the left, fully
        // open, rather than at the 300 px dragged.
        assertEquals(-delete.getWidth(), surface.getLeft());

        // Delete only asks for confirmation; the row and the database entry go once the positive
        // button is pressed.
        delete.performClick();
        clickPositive();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Dog", text(row(0), R.id.dictionary_view_item_first));
        assertEquals("Run", text(row(1), R.id.dictionary_view_item_first));
        // queryFor with word and part of speech returns null once the word is removed.
        assertNull(DBHelper.getHelper().getForeignDao().queryFor("cat", 2));
    }

    @Test
    public void favouriteToggleAndFavouritesOnlyButton() {
        // Row 1 is dog; its star icon dictionary_view_item_favorite stays GONE while the word is
        // not a favourite.
        View dog = row(1);
        assertEquals(View.GONE, dog.findViewById(R.id.dictionary_view_item_favorite).getVisibility());
        ((ViewGroup) dog.findViewById(R.id.dictionary_item_favorite)).getChildAt(0).performClick();
        assertTrue(DBHelper.getHelper().getForeignDao().queryFor("dog", 2).isFavorite());
        assertEquals(View.VISIBLE, dog.findViewById(R.id.dictionary_view_item_favorite).getVisibility());

        // The round-menu popup holds seven child buttons; child 0 limits the list to favourites,
        // so only Dog remains.
        activity.findViewById(R.id.dictionary_favorite_button).performClick();
        ViewGroup buttons = (ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(7, buttons.getChildCount());
        buttons.getChildAt(0).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Dog", text(row(0), R.id.dictionary_view_item_first));
        // Cat is still not a favourite, so the filter read the flag without changing other words.
        assertFalse(DBHelper.getHelper().getForeignDao().queryFor("cat", 2).isFavorite());
    }

    /** A row that showed a word without transcription shows the next word's transcription. */
    @Test
    public void rowReboundForAWordWithTranscriptionShowsIt() {
        // Transcriptions are saved before searching, so the rebind after the query reads them from
        // the database; the row joins the two parts with a hyphen, giving "dog-дог".
        ForeignWord dog = DBHelper.getHelper().getForeignDao().queryFor("dog", 2);
        dog.updateTranscriptions("dog", "дог");
        dog.updateSelf();
        SearchView searchView = search();
        searchView.setQuery("ca", false);
        // The "ca" result has no transcription, so the view is GONE; the row is then rebound for
        // "do" and must switch back to VISIBLE rather than keep GONE from the previous bind.
        assertEquals(View.GONE, row(0).findViewById(R.id.dictionary_view_item_transcription).getVisibility());
        searchView.setQuery("do", false);
        View transcription = row(0).findViewById(R.id.dictionary_view_item_transcription);
        assertEquals(View.VISIBLE, transcription.getVisibility());
        assertEquals("dog-дог", ((TextView) transcription).getText().toString());
    }

    /** A query that switches to the Russian side keeps the favourites filter and the chosen order. */
    @Test
    public void russianSideKeepsFavouritesAndOrder() {
        // Cow is added after the list is open and is not a favourite, so it matches the later "о"
        // query but is dropped by the favourites filter.
        add("cow", "корова", 2);
        // Favourites are set on the Russian words, because the Russian-side list reads
        // TranslationWord's own flag.
        for (String ru : new String[]{"кот", "собака"}) {
            TranslationWord word = DBHelper.getHelper().getTranslationDao().queryFor(ru, 2);
            word.changeFavorite(true);
            word.updateSelf();
        }
        // The popup is reopened for each choice: button 0 is favourites-only, and button 3 is the
        // order that puts Run first in sortButtonsAndLongTapSpeaks.
        for (int button : new int[]{0, 3}) {
            activity.findViewById(R.id.dictionary_favorite_button).performClick();
            ((ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(button).performClick();
            idle();
        }
        // "о" matches кот, собака and корова; the favourites filter leaves two, and the chosen
        // order puts Собака before Кот.
        search().setQuery("о", false);
        assertTrue(list.getAdapter() instanceof TargetDictionaryAdapter);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Собака", text(row(0), R.id.dictionary_view_item_first));
        assertEquals("Кот", text(row(1), R.id.dictionary_view_item_first));
    }

    @Test
    public void sortButtonsAndLongTapSpeaks() {
        activity.findViewById(R.id.dictionary_favorite_button).performClick();
        ((ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(3).performClick();
        idle();
        assertEquals("Run", text(row(0), R.id.dictionary_view_item_first));

        // The fragment's TextToSpeech is taken from the shadow and its init callback fired with
        // SUCCESS by hand, so the fragment treats the engine as ready before the long press.
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // A long press on the row surface speaks the stored English word, lower case "run" though
        // the row shows "Run".
        row(0).findViewById(R.id.dictionary_item_layout).performLongClick();
        assertEquals("run", shadowOf(engine).getLastSpokenText());
    }

    /** The round menu's save button writes the dictionary file and shares it through the FileProvider. */
    @Test
    public void saveButtonWritesAndSharesTheDictionaryFile() throws Exception {
        // Popup child 6 opens the save dialog, a framework android.app.AlertDialog rather than
        // androidx, hence the different cast.
        activity.findViewById(R.id.dictionary_favorite_button).performClick();
        ((ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(6).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.save_name_edit)).setText("words");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The started activity carries the send intent inside EXTRA_INTENT, and the file's stream
        // Uri comes from the app's FileProvider authority.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("kurs.englishteacher.provider", uri.getAuthority());
        // Emptying the database and loading the written file back proves it held all three words;
        // the file sits in the cache directory under the typed name plus the R.string.extension
        // suffix.
        DBHelper.getHelper().clear();
        File file = new File(activity.getCacheDir(), "words" + activity.getString(R.string.extension));
        // get blocks for up to 20 seconds until the loader's background work has finished.
        new DicLoader(file, new TextView(activity), activity).execute().get(20, TimeUnit.SECONDS);
        assertEquals(3, DBHelper.getHelper().size("enword"));
    }
}
