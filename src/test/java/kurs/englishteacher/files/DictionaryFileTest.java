/*
 * Robolectric tests of the dictionary file round trip and the plain-text word-list import.
 * FileHelper.save writes the database to a file, and DicLoader or FileLoader reads one back,
 * reporting to a plain Activity and writing status into a spare TextView. run starts a loader,
 * waits up to 20 seconds for its background part, then drains the main looper so the label, toast
 * and result code are set before assertions. Table sizes are read through db.size with table
 * names.
 */
package kurs.englishteacher.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import kurs.englishteacher.AppTest;
import kurs.englishteacher.R;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.db.model.Lang;
import kurs.englishteacher.db.model.Notation;

/**
 * Save and load of the app's own dictionary file, and the text word-list import.
 */
public class DictionaryFileTest extends AppTest {

    private DBHelper db;
    private Activity activity;
    private TextView label;

    @Before
    public void setUp() {
        db = DBHelper.getHelper();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        label = new TextView(activity);
    }

    /**
     * Both waits are needed: get covers the background work, and idle runs the completion steps
     * posted to the main thread.
     */
    private void run(DicLoader loader) throws Exception {
        loader.execute();
        loader.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedDictionaryLoadsBack() throws Exception {
        // Full form: word, translation, part of speech, context, then the two transcriptions; the
        // second house notation adds a pair with no context, and run is added with the true flag.
        Notation house = new Notation("house", "дом", 2, "a big house", "haʊs", "хаус", Lang.en, Lang.ru);
        db.addWord(house);
        db.addWord(new Notation("house", "здание", 2, Lang.en, Lang.ru));
        db.addWord(new Notation("run", "бежать", 1, Lang.en, Lang.ru), true);
        File all = new File(activity.getCacheDir(), "all.sd");
        File favorites = new File(activity.getCacheDir(), "fav.sd");
        // The second argument limits the file to favourites, which here is only run.
        FileHelper.save(all, false);
        FileHelper.save(favorites, true);
        db.clear();

        // The favourites file restores one English word, and it is still a favourite.
        run(new DicLoader(favorites, label, activity));
        assertEquals(1, db.size("enword"));
        assertTrue(db.getForeignDao().queryFor("run", 1).isFavorite());

        // Loading the full file on top gives two English words, not three, so the repeated run is
        // not duplicated; house's two pairs plus run's make three pairs.
        run(new DicLoader(all, label, activity));
        assertEquals(2, db.size("enword"));
        assertEquals(3, db.size("pairword"));
        // The word is reloaded by id; its contexts hold one entry per pair, "" for the pair saved
        // without one.
        ForeignWord word = db.getForeignDao().queryFor(db.getForeignDao().queryFor("house", 2).getId());
        assertEquals(Arrays.asList("a big house", ""), word.getContexts());
        assertEquals("haʊs", word.getEnTranscription());
        assertEquals(Lang.en, word.getLang());
        assertFalse(word.isFavorite());
        // A load that succeeds writes load_from_file to the label and sets RESULT_OK on the
        // activity.
        assertEquals(activity.getString(R.string.load_from_file), label.getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void dictionaryFileWithOtherClassesIsRefused() throws Exception {
        File file = new File(activity.getCacheDir(), "bad.sd");
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        // A serialized list of java.io.File objects is not a dictionary; the loader adds nothing
        // and sets RESULT_CANCELED.
        out.writeObject(new ArrayList<>(Arrays.asList(new File("x"))));
        out.close();
        run(new DicLoader(file, label, activity));
        assertEquals(0, db.size("enword"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void textListAddsEveryWordTranslationPair() throws Exception {
        File file = new File(activity.getCacheDir(), "words.txt");
        // Each line is words, translations and part of speech split by hyphens, with commas
        // between alternatives. Cat and kitty each get both translations, "well-known" keeps its
        // hyphen as x's translation, the blank line and the empty item in "go,,walk" add nothing,
        // and "unknown" becomes part of speech 0.
        Files.write(file.toPath(), ("Cat , kitty - кошка,кот - noun\n"
                + "x-well-known-adjective\n"
                + "\n"
                + "go,,walk-идти-verb\n"
                + "thing-вещь-unknown\n").getBytes(StandardCharsets.UTF_8));
        // With the last argument true the imported words are favourites, as walk shows.
        run(new FileLoader(file, label, activity, true));

        assertEquals(activity.getString(R.string.downloaded), ShadowToast.getTextOfLatestToast());
        assertEquals(2, db.getForeignDao().queryFor("cat", 2).getTranslations().size());
        assertEquals(2, db.getForeignDao().queryFor("kitty", 2).getTranslations().size());
        assertEquals("well-known", db.getForeignDao().queryFor(db.getForeignDao().queryFor("x", 3).getId())
                .getTranslations().get(0).getWord());
        assertTrue(db.getForeignDao().queryFor("walk", 1).isFavorite());
        assertNull(db.getForeignDao().queryFor("", 1));
        assertEquals("вещь", db.getForeignDao().queryFor(db.getForeignDao().queryFor("thing", 0).getId())
                .getTranslations().get(0).getWord());
        // Six English words: cat, kitty, x, go, walk and thing.
        assertEquals(6, db.size("enword"));
    }

    @Test
    public void textLineWithoutPartOfSpeechAsksToCheckSyntax() throws Exception {
        File file = new File(activity.getCacheDir(), "bad.txt");
        Files.write(file.toPath(), "cat-кошка\n".getBytes(StandardCharsets.UTF_8));
        // A line without a part of speech gives a toast starting with check_syntax, and nothing is
        // imported.
        run(new FileLoader(file, label, activity, false));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.check_syntax)));
        assertEquals(0, db.size("enword"));
    }
}
