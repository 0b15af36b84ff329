/*
 * Tests WordsProvider through a ContentResolver, where the path after the authority picks the
 * operation: insert, insert/card, words, word/id, update, update/card, delete, types, languages
 * and version, with any other path answering a "result" of "ok". Query arguments travel in
 * selectionArgs rather than in a selection string. The insert helper fixes part of speech 2 and
 * the tags "book", and text and count read back the first row or the row count. Changes are then
 * checked directly in DBHelper.
 */
package kurs.englishteacher.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Arrays;

import kurs.englishteacher.AppTest;
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.db.model.Lang;

/**
 * The provider other apps use: inserts, searches, updates and deletes through a ContentResolver.
 */
public class WordsProviderTest extends AppTest {

    private static final String BASE = "content://kurs.englishteacher/";
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Registers the provider under the authority that BASE uses, so the resolver routes these
        // URIs to it.
        Robolectric.setupContentProvider(WordsProvider.class, "kurs.englishteacher");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private Uri insert(String word, String translation, String lang) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("translation", translation);
        values.put("part_of_speech", 2);
        values.put("lang", lang);
        values.put("tags", "book");
        values.put("context", "");
        values.put("transcription", "ɡeɪm");
        return resolver.insert(Uri.parse(BASE + "insert"), values);
    }

    private String text(String uri, String column, String... args) {
        Cursor cursor = resolver.query(Uri.parse(BASE + uri), null, null, args, null);
        // Reads only the first row; an empty cursor would make getString throw.
        cursor.moveToFirst();
        String result = cursor.getString(cursor.getColumnIndexOrThrow(column));
        cursor.close();
        return result;
    }

    private int count(String uri, String... args) {
        Cursor cursor = resolver.query(Uri.parse(BASE + uri), null, null, args, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void insertSearchUpdateAndDelete() {
        // A null language is accepted, and the returned URI ends with the new word's id.
        Uri uri = insert("game", "игра", null);
        String id = uri.getLastPathSegment();
        assertEquals(BASE + "insert/" + id, uri.toString());
        insert("game", "партия", "en");
        // Repeating game/игра with "en" is refused, so the null-language insert was stored as
        // English, as the lang column below confirms.
        assertNull(insert("game", "игра", "en"));

        // "ga%" is a LIKE pattern; one row comes back per word, with its translations joined by
        // commas.
        Cursor words = resolver.query(Uri.parse(BASE + "words"), null, null, new String[]{"ga%"}, null);
        assertEquals(1, words.getCount());
        words.moveToFirst();
        assertEquals(new HashSet<>(Arrays.asList("игра", "партия")),
                new HashSet<>(Arrays.asList(words.getString(words.getColumnIndex("translation")).split(","))));
        assertEquals("en", words.getString(words.getColumnIndex("lang")));
        words.close();
        // the last two arguments: parts of speech and languages left out
        assertEquals(1, count("words", "ga%", "word", "1", "'de'"));
        assertEquals(0, count("words", "ga%", "word", "1", "de,en"));
        assertEquals("game", text("word/id", "word", id));

        ContentValues values = new ContentValues();
        values.put("id", Integer.parseInt(id));
        values.put("word", "match");
        values.put("lang", "de");
        values.put("tags", "sport");
        values.put("part_of_speech", 2);
        values.put("transcription", "mætʃ");
        // Update finds the word by the "id" value; tags are merged, so "book" stays and "sport" is
        // added.
        assertEquals(1, resolver.update(Uri.parse(BASE + "update"), values, null, null));
        ForeignWord word = DBHelper.getHelper().getForeignDao().queryFor(Integer.parseInt(id));
        assertEquals("match", word.getWord());
        assertEquals(Lang.de, word.getLang());
        assertEquals(new HashSet<>(Arrays.asList("book", "sport")), word.getTagSet());

        // Delete takes the id from selectionArgs and clears orphaned translations and pairs,
        // leaving all three tables empty.
        assertEquals(1, resolver.delete(Uri.parse(BASE + "delete"), null, new String[]{id}));
        assertEquals(0, DBHelper.getHelper().size("enword"));
        assertEquals(0, DBHelper.getHelper().size("ruword"));
        assertEquals(0, DBHelper.getHelper().size("pairword"));
    }

    @Test
    public void cardsAddAndMergeTranslationsWithContexts() {
        String card = "{\"text\":\"bank\",\"lang\":\"en\",\"partOfSpeechIndex\":2,\"transcription\":\"bæŋk\","
                + "\"translations\":[{\"text\":\"банк\",\"context\":\"a bank account\"},{\"text\":\"берег\",\"context\":\"\"}]}";
        ContentValues values = new ContentValues();
        values.put("card", card);
        values.put("tags", "money");
        resolver.insert(Uri.parse(BASE + "insert/card"), values);
        // Each translation in the card becomes a pair, so two.
        assertEquals(2, DBHelper.getHelper().size("pairword"));

        values.put("card", card.replace("a bank account", "the bank").replace("берег", "отмель"));
        // Updating with the same card replaces the contexts and swaps "берег" for "отмель", since
        // the result holds only the card's translations.
        assertEquals(1, resolver.update(Uri.parse(BASE + "update/card"), values, null, null));
        ForeignWord bank = DBHelper.getHelper().getForeignDao().queryFor("bank", 2);
        assertEquals(new HashSet<>(Arrays.asList("the bank", "")), new HashSet<>(bank.getContexts()));
        assertEquals(new HashSet<>(Arrays.asList("банк", "отмель")), new HashSet<>(bank.getAnswersStringList()));
        // The card gives no language for its translations, yet they are stored as Russian.
        assertEquals(Lang.ru, bank.getTranslations().get(0).getLang());
    }

    @Test
    public void insertWithOnlyWordTranslationAndPartOfSpeech() {
        // Language, tags, context and transcription are all left out, and the insert still
        // succeeds.
        ContentValues values = new ContentValues();
        values.put("word", "set");
        values.put("translation", "набор");
        values.put("part_of_speech", 2);
        assertNotNull(resolver.insert(Uri.parse(BASE + "insert"), values));
    }

    @Test
    public void otherUrisAnswerVersionTypesAndOk() {
        insert("game", "игра", "en");
        // types and languages report the part of speech and language of the inserted word, version
        // is a non-negative number, and an unknown path answers "ok".
        assertEquals("2", text("types", "part_of_speech"));
        assertEquals("en", text("languages", "lang"));
        assertTrue(Integer.parseInt(text("version", "version")) >= 0);
        assertEquals("ok", text("anything", "result"));
    }
}
