/*
 * Exercises the translate button of WordCreatingActivity against the server that
 * TranslationStandIn.start brings up. The translate helper opens the word screen with the typed
 * word, taps update_translate and polls for a started activity. shown checks that the started
 * activity is TranslationActivity and decodes the response it was given. The tests cover a word
 * found in the dictionary, a phrase answered by the text translator, and a device with no network.
 */
package kurs.englishteacher.translating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.Gson;

import kurs.englishteacher.AppTest;
import kurs.englishteacher.R;
import kurs.englishteacher.dictionary.WordCreatingActivity;
import kurs.englishteacher.web.YandexWordResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Translate from the word-creating screen: online only, the dictionary first, else the text translator. */
public class WordTranslationTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        TranslationStandIn.start();
    }

    /** Types the word, taps translate and waits for the screen it starts (null if none). */
    private static Intent translate(String word) throws InterruptedException {
        Activity host = Robolectric.setupActivity(Activity.class);
        WordCreatingActivity.Companion.open(host, null, word, null, null);
        // The intent that open started from the host is built into the real screen, since
        // Robolectric only records it.
        WordCreatingActivity activity = Robolectric.buildActivity(WordCreatingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.update_translate).performClick();
        // The answer comes back asynchronously, so the main looper is drained with 50 ms pauses
        // for up to 60 rounds, about three seconds; peek leaves the intent in place for the get
        // below, which gives null when nothing started.
        for (int i = 0; i < 60 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private static YandexWordResponse shown(Intent intent) {
        assertEquals(TranslationActivity.class.getName(), intent.getComponent().getClassName());
        // WORD_RESPONSE holds the YandexWordResponse as Gson JSON.
        return new Gson().fromJson(intent.getStringExtra("WORD_RESPONSE"), YandexWordResponse.class);
    }

    @Test
    public void translatesWordInTranslationScreen() throws Exception {
        YandexWordResponse response = shown(translate("house"));
        assertEquals("house", response.getVariants().get(0).getText());
        assertEquals("дом, здание", response.getTranslations());
    }

    @Test
    public void fallsBackToTextTranslator() throws Exception {
        // The phrase has no dictionary entry, yet the same screen opens with the text translator's
        // whole result as its translations.
        assertEquals("большой дом", shown(translate("big house")).getTranslations());
    }

    @Test
    public void offlineSaysSoAndTranslatesNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen must show a toast and start nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(translate("house"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.check_internet_connection), ShadowToast.getTextOfLatestToast());
    }
}
