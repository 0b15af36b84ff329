/*
 * Checks TranslationActivity with a real answer for "book" from the server that
 * TranslationStandIn.start brings up at the app's backend_url. The response goes to
 * TranslationActivity.show on a plain host activity, and the intent that show starts is then built
 * into the screen. The test reads the header and the expandable list, then follows the add button
 * of the verb group to WordCreatingActivity.
 */
package kurs.englishteacher.translating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kurs.englishteacher.AppTest;
import kurs.englishteacher.R;
import kurs.englishteacher.dictionary.WordCreatingActivity;
import kurs.englishteacher.dictionary.WordCreatingKit;
import kurs.englishteacher.dictionary.WordEditingAdapter;
import kurs.englishteacher.web.YandexWordResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class TranslationActivityTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test: if a server already answers at backend_url it is reused,
        // otherwise one is launched and its first output line is awaited.
        TranslationStandIn.start();
    }

    /** The server's answer in the expandable list; "+" on a variant opens it as a new word. */
    @Test
    public void showsTranslationsAndAddsVariantAsNewWord() {
        YandexWordResponse response = new YandexWordTranslator("book", "en", "ru").translate();
        Activity host = Robolectric.setupActivity(Activity.class);
        TranslationActivity.Companion.show(host, response, "en");
        // Robolectric records started activities instead of launching them, so the intent that
        // show produced is taken from the host and built by hand.
        Intent intent = shadowOf(host).getNextStartedActivity();
        TranslationActivity activity = Robolectric.buildActivity(TranslationActivity.class, intent).setup().get();
        // Drains the main looper so the list has bound its rows before view holders are looked up
        // by position.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("book", ((TextView) activity.findViewById(R.id.translation_word)).getText().toString());
        assertEquals("bʊk", ((TextView) activity.findViewById(R.id.translation_transcription)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.translation_list);
        // noun, книга, verb, бронировать, заказывать
        assertEquals(5, list.getAdapter().getItemCount());
        // Rows run group, translation, group, translation, translation, so position 1 is книга,
        // the first row under the noun group.
        RecyclerView.ViewHolder child = list.findViewHolderForAdapterPosition(1);
        assertEquals("Книга", ((TextView) child.itemView.findViewById(R.id.translation_sub_item_word)).getText().toString());
        assertEquals("Read a book", ((TextView) child.itemView.findViewById(R.id.translation_sub_item_ex)).getText().toString());

        // Position 2 is the verb group; its add button carries both verb translations, with the
        // first one checked.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.translation_item_sub_add).performClick();
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WordCreatingActivity.class.getName(), next.getComponent().getClassName());
        WordCreatingKit kit = (WordCreatingKit) next.getSerializableExtra(WordCreatingActivity.WORD_WITH_TRANSLATIONS_EXTRA);
        assertEquals("book", kit.getText());
        assertEquals(1, kit.getPartOfSpeech());
        WordEditingAdapter.TranslationItem first = kit.getTranslations().get(0);
        assertEquals("бронировать", first.getText());
        assertTrue(first.getChecked());
        assertEquals(2, kit.getTranslations().size());
    }
}
