package kurs.englishteacher.translating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import kurs.englishteacher.AppTest;
import kurs.englishteacher.Translator;
import kurs.englishteacher.files.srt.SubTitlesLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Words translated through the app's translators against the local stand-in of the backend. */
public class TranslatorsTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        TranslationStandIn.start();
    }

    /** An unknown word has no entry in either translator, and the reader's Translator gives "". */
    @Test
    public void unknownWordHasNoEntry() throws Exception {
        assertNull(new YandexWordTranslator("qwertyuiop", "en", "ru").translate());
        assertNull(new YandexTextTranslator("qwertyuiop", "en", "ru").translate());
        assertEquals("", new Translator().execute("qwertyuiop").get());
    }

    /** The reader's Translator falls back to the text translator where the dictionary has no entry. */
    @Test
    public void translatorFallsBackToTextTranslator() throws Exception {
        assertEquals("большой дом", new Translator().execute("big house").get());
    }

    /** The subtitles' checked words become the dictionary's variants; a word with no entry adds none. */
    @Test
    public void subtitleWordsTranslatedToVariants() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SubTitlesLoader.INSTANCE.translate(activity, Arrays.asList(new SubTitlesLoader.Item("book", 2, true),
                new SubTitlesLoader.Item("qwertyuiop", 2, true), new SubTitlesLoader.Item("house", 2, false)));
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // book as a noun and as a verb
        assertEquals(2, ((RecyclerView) shadowOf(dialog).getView()).getAdapter().getItemCount());
    }
}
