/*
 * Tests DBHelper.addWord and delete on the user database, counting rows in the enword, ruword and
 * pairword tables through size. addWord returns the foreign word's id when it stores a new pair
 * and null when the pair already exists. Matching ignores letter case ("Cat" and "cat" share an
 * id), but part of speech is part of a word's identity. Deleting a foreign word also removes
 * translations and pairs that nothing else uses.
 */
package kurs.englishteacher.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import kurs.englishteacher.AppTest;
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.db.model.Lang;
import kurs.englishteacher.db.model.Notation;

public class AddWordTest extends AppTest {

    private DBHelper db;

    @Before
    public void setUp() {
        db = DBHelper.getHelper();
    }

    @Test
    public void findsOrCreatesBothWordsAndRefusesDuplicatePair() {
        Integer cat = db.addWord(new Notation("Cat", "кошка", 2, Lang.en, Lang.ru));
        assertNotNull(cat);
        // existing foreign word, new translation
        assertEquals(cat, db.addWord(new Notation("cat", "кот", 2, Lang.en, Lang.ru)));
        // new foreign word, existing translation: the translation row is shared
        assertNotNull(db.addWord(new Notation("kitty", "кошка", 2, Lang.en, Lang.ru)));
        // same text, other part of speech: other rows
        assertNotNull(db.addWord(new Notation("cat", "кошка", 3, Lang.en, Lang.ru)));
        // Same text, translation and part of speech as an existing pair, so null.
        assertNull(db.addWord(new Notation("cat", "кошка", 2, Lang.en, Lang.ru)));

        // Three English rows (cat/2, kitty, cat/3), three Russian rows (кошка/2, кот, кошка/3),
        // and one pair per successful add, four in all.
        assertEquals(3, db.size("enword"));
        assertEquals(3, db.size("ruword"));
        assertEquals(4, db.size("pairword"));
        assertEquals(2, db.getForeignDao().queryFor(cat).getTranslations().size());
    }

    @Test
    public void keepsFavoriteAndApostrophes() {
        // The extra true marks both the foreign word and its translation as favorite.
        db.addWord(new Notation("don't", "не надо", 1, Lang.en, Lang.ru), true);
        db.addWord(new Notation("o'clock", "д'час", 0, Lang.en, Lang.ru));
        // Apostrophes survive storage and lookup, so the exact pair is found and refused.
        assertNull(db.addWord(new Notation("o'clock", "д'час", 0, Lang.en, Lang.ru)));
        assertEquals(2, db.size("ruword"));

        ForeignWord word = db.getForeignDao().queryFor("don't", 1);
        assertTrue(word.isFavorite());
        assertTrue(db.getTranslationDao().queryFor("не надо", 1).isFavorite());
        // The one-argument queryFor returns a list over all parts of speech.
        assertEquals(1, db.getForeignDao().queryFor("o'clock").size());
        db.getForeignDao().setFavourite("o'clock", 0);
        assertTrue(db.getForeignDao().queryFor("o'clock", 0).isFavorite());
    }

    @Test
    public void deleteRemovesOrphans() {
        Integer id = db.addWord(new Notation("dog", "собака", 2, Lang.en, Lang.ru));
        db.addWord(new Notation("hound", "собака", 2, Lang.en, Lang.ru));
        // "собака" stays because "hound" still uses it, leaving one row in each word table.
        db.delete(db.getForeignDao().queryFor(id));
        assertEquals(1, db.size("enword"));
        assertEquals(1, db.size("ruword"));
        db.delete(db.getForeignDao().queryFor("hound", 2));
        // The second delete leaves "собака" without pairs, so it goes along with the last pair.
        assertEquals(0, db.size("ruword"));
        assertEquals(0, db.size("pairword"));
    }
}
