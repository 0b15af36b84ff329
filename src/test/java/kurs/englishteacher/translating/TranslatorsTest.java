package kurs.englishteacher.translating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import kurs.englishteacher.AppTest;
import kurs.englishteacher.Translator;
import kurs.englishteacher.web.Variant;
import kurs.englishteacher.web.YandexWordResponse;

import org.junit.Before;
import org.junit.Test;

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
}
