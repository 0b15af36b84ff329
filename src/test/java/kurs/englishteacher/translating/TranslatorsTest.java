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
import kurs.englishteacher.web.Variant;
import kurs.englishteacher.web.YandexWordResponse;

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

    /** A known word: one variant per part of speech, with transcription, translations and examples. */
    @Test
    public void translatesKnownWord() {
        YandexWordResponse response = new YandexWordTranslator("book", "en", "ru").translate();
        assertEquals(2, response.getVariants().size());
        Variant verb = response.getVariants().get(1);
        assertEquals("verb", verb.getPos());
        assertEquals("bʊk", verb.getTranscription());
        assertEquals(Arrays.asList("книга", "бронировать", "заказывать"), response.getTranslationsList());
        // the quizzes' context lookup
        assertEquals("Book a table", response.getExamples("verb", "бронировать"));
    }

    /** An unknown word has no entry in either translator, and the reader's Translator gives "". */
    @Test
    public void unknownWordHasNoEntry() throws Exception {
        assertNull(new YandexWordTranslator("qwertyuiop", "en", "ru").translate());
        assertNull(new YandexTextTranslator("qwertyuiop", "en", "ru").translate());
        assertEquals("", new Translator().execute("qwertyuiop").get());
    }

    /** The reader's Translator takes the dictionary's translations, else the text translator's. */
    @Test
    public void translatorFallsBackToTextTranslator() throws Exception {
        assertEquals("дом, здание", new Translator().execute("house").get());
        assertEquals("большой дом", new Translator().execute("big house").get());
    }

    /** The subtitles' checked words become the dictionary's variants; a word with no entry adds none. */
    @Test
    public void subtitleWordsTranslatedToVariants() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SubTitlesLoader.INSTANCE.translate(activity, Arrays.asList(new SubTitlesLoader.Item("book", 2, true),
                new SubTitlesLoader.Item("qwertyuiop", 2, true), new SubTitlesLoader.Item("house", 2, false)));
        for (int i = 0; i < 60 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // book as a noun and as a verb
        assertEquals(2, ((RecyclerView) shadowOf(dialog).getView()).getAdapter().getItemCount());
    }
}
