/*
 * Drives the reader feature through Robolectric, with every screen hosted by BlankActivity. The
 * path runs from the books fragment, through the sample book's chapter list, to a chapter's
 * paragraphs. Each step clicks a view and opens the intent the previous activity recorded as
 * started, so the helpers must be chained in that order. Reading state (bookmarks and read
 * chapters) is checked in ReaderFragment.prefs, and known words come from the shared DBHelper
 * database.
 */
package kurs.englishteacher.books;

import kurs.englishteacher.AppTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Set;

import kurs.englishteacher.ExtensionsKt;
import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.activities.BlankActivity;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.Lang;
import kurs.englishteacher.db.model.Notation;
import kurs.englishteacher.dictionary.WordCreatingActivity;
import kurs.englishteacher.dictionary.WordCreatingKit;
import kurs.englishteacher.dictionary.WordEditingActivity;
import kurs.englishteacher.translating.TranslationStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ReaderTest extends AppTest {
    /**
     * BOOK is the key for the set of read chapters, and BOOK + CHAPTER_1 is the key of that
     * chapter's bookmark, so both must match the sample asset exactly.
     */
    private static final String BOOK = "The Lighthouse Cat";
    private static final String CHAPTER_1 = "The Old Lighthouse - Chapter 1";

    @Before
    public void setUp() {
        // Runs before each test so every test starts with READER_HINT stored as false.
        SDPreferences.put("READER_HINT", false);
    }

    private static Activity open(Intent intent) {
        // setup() drives the activity through create, start and resume; idling the main looper
        // then runs posted work so fragments and adapters exist before any assertion.
        Activity activity = Robolectric.buildActivity(BlankActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Books screen → sample book (asset copied to files) → its chapters. */
    private static Activity openChapters() {
        Activity books = open(new Intent(RuntimeEnvironment.getApplication(), BlankActivity.class)
                .putExtra("BlankActivity", BooksFragment.class.getName()));
        books.findViewById(R.id.books_sb).performClick();
        // The books activity only records the started intent, so the test opens it itself with
        // open().
        Intent intent = shadowOf(books).getNextStartedActivity();
        // The extra must name an existing file, which shows the bundled book was already copied to
        // storage before the intent was sent.
        assertTrue(new File(intent.getStringExtra(ChaptersFragment.FILE_EXTRA)).exists());
        return open(intent);
    }

    private static ListView chapterList(Activity chapters) {
        // Relies on the layout nesting: the container's first child is the fragment root, and its
        // first child is the list.
        ViewGroup frame = (ViewGroup) ((ViewGroup) chapters.findViewById(R.id.fragment_container)).getChildAt(0);
        return (ListView) frame.getChildAt(0);
    }

    private static Activity openChapter(int position) {
        ListView list = chapterList(openChapters());
        // The chapters activity is the list's context, so its next started intent is the reader
        // for the clicked row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        return open(shadowOf((Activity) list.getContext()).getNextStartedActivity());
    }

    private static TextView paragraph(Activity reader, int position) {
        ListView list = reader.findViewById(R.id.reader_list);
        // A null convertView inflates a new row on every call, so getView side effects such as
        // marking a chapter read run each time.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.paragraph_item_text);
    }

    private static void tap(TextView text, String word) {
        // indexOf is case-sensitive and takes the first occurrence; the span covering its first
        // character is clicked, and [0] throws if the word has no span.
        int at = text.getText().toString().indexOf(word);
        ((Spanned) text.getText()).getSpans(at, at + 1, ClickableSpan.class)[0].onClick(text);
    }

    private static String label(Activity reader, int id) {
        return ((TextView) reader.findViewById(id)).getText().toString();
    }

    @Test
    public void companionAppLinkOpensItsStorePageWhenNotInstalled() {
        Activity books = open(new Intent(RuntimeEnvironment.getApplication(), BlankActivity.class)
                .putExtra("BlankActivity", BooksFragment.class.getName()));
        // This is the layout around books_sb, not the button that opens the sample book.
        books.findViewById(R.id.books_sb_layout).performClick();
        Intent intent = shadowOf(books).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.welretro.smartbook", intent.getDataString());
    }

    @Test
    public void opensSampleBookAndReadsChapter() {
        ListView chapters = chapterList(openChapters());
        // The sample book has three chapters; row 0 splits CHAPTER_1 into a title and a subtitle.
        assertEquals(3, chapters.getAdapter().getCount());
        View row = chapters.getAdapter().getView(0, null, chapters);
        assertEquals("Chapter 1", ((TextView) row.findViewById(R.id.chapter_item_title)).getText().toString());
        assertEquals("The Old Lighthouse", ((TextView) row.findViewById(R.id.chapter_item_subtitle)).getText().toString());
        // Before reading, the read mark is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.chapter_item_mark).getVisibility());

        Activity reader = openChapter(0);
        ListView list = reader.findViewById(R.id.reader_list);
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // The paragraph text keeps its leading tab.
        assertEquals("\tTom lived with his grandmother in a small house near the sea.",
                ((TextView) first.findViewById(R.id.paragraph_item_text)).getText().toString());
        // Russian on demand
        View ru = first.findViewById(R.id.paragraph_item_ru_layout);
        assertEquals(View.GONE, ru.getVisibility());
        // The Russian layout starts hidden and only appears after the translate click.
        first.findViewById(R.id.paragraph_item_translate).performClick();
        assertEquals(View.VISIBLE, ru.getVisibility());
        assertEquals("\tТом жил со своей бабушкой в маленьком доме у моря.",
                ((TextView) first.findViewById(R.id.paragraph_item_ru_text)).getText().toString());
        // bookmark: the reading position of this chapter
        View second = list.getAdapter().getView(1, null, list);
        second.findViewById(R.id.paragraph_item_bookmark).performClick();
        // The bookmark stores the clicked row position, 1 here, under BOOK + CHAPTER_1.
        assertEquals(1, ReaderFragment.prefs.getInt(BOOK + CHAPTER_1, 0));
        // reaching the last paragraph marks the chapter read
        list.getAdapter().getView(2, null, list);
        Set<String> read = ReaderFragment.prefs.getStringSet(BOOK, null);
        assertTrue(read.contains(CHAPTER_1));
        // A fresh chapters screen reads the set again, so only chapter 1 shows the mark.
        chapters = chapterList(openChapters());
        assertEquals(View.VISIBLE, chapters.getAdapter().getView(0, null, chapters)
                .findViewById(R.id.chapter_item_mark).getVisibility());
        assertEquals(View.GONE, chapters.getAdapter().getView(1, null, chapters)
                .findViewById(R.id.chapter_item_mark).getVisibility());
    }

    @Test
    public void wordTapShowsKnownWordAndTranslatesUnknownOne() throws Exception {
        TranslationStandIn.start();
        // Stores "lighthouse" as a known word so tapping it shows the saved translation.
        DBHelper.getHelper().addWord(new Notation("lighthouse", "маяк", 2, Lang.en, Lang.ru));
        Activity reader = openChapter(0);

        tap(paragraph(reader, 1), "lighthouse");
        assertEquals(View.VISIBLE, reader.findViewById(R.id.reader_add_word_layout).getVisibility());
        // The label shows the word capitalized, while speech and the stored text use lowercase.
        assertEquals("Lighthouse", label(reader, R.id.reader_word_label));
        assertEquals("маяк", label(reader, R.id.reader_translation_label));
        // the device's speech engine reports ready
        TextToSpeech engine = ExtensionsKt.component(reader).tts().getTextToSpeech();
        // The init listener is invoked by hand with SUCCESS so the engine counts as ready before
        // the speaker click.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        reader.findViewById(R.id.reader_speaker).performClick();
        assertEquals("lighthouse", shadowOf(engine).getLastSpokenText());
        reader.findViewById(R.id.reader_add_button).performClick();
        // A word already in the dictionary opens the editing screen for a result.
        assertEquals(WordEditingActivity.class.getName(),
                shadowOf(reader).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // "small" is not in the database, so its translation arrives asynchronously.
        tap(paragraph(reader, 0), "small");
        assertEquals("Small", label(reader, R.id.reader_word_label));
        // Polls at most 100 times at 50 ms (about 5 s), idling the main looper each time so the
        // posted result reaches the label, and stops as soon as it is non-empty.
        for (int i = 0; i < 100 && label(reader, R.id.reader_translation_label).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the start is checked because more text may follow the first translation.
        assertTrue(label(reader, R.id.reader_translation_label).startsWith("Маленький"));
        reader.findViewById(R.id.reader_add_button).performClick();
        Intent add = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(WordCreatingActivity.class.getName(), add.getComponent().getClassName());
        // The creation kit carries the lowercase word, not the capitalized label.
        assertEquals("small", ((WordCreatingKit) add.getSerializableExtra(
                WordCreatingActivity.WORD_WITH_TRANSLATIONS_EXTRA)).getText());
    }
}
