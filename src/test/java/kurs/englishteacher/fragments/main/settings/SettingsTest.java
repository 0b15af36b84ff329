/*
 * Exercises the settings screens of MainActivity over a user dictionary of six seeded words: the
 * switch rows and translation-language spinner, the additional settings with the clear-dictionary
 * warning, and the learning-filter chips. show() renders a fragment and idles the main looper so
 * its view exists, and current() reads whichever fragment fills the container after a click has
 * navigated. drop() hands a new DragLayoutListener an ACTION_DROP event whose local state is the
 * dragged chip, the same input a finished drag would give it. Results are read back from
 * SDPreferences, FilterPrefs, the database and toasts.
 */
package kurs.englishteacher.fragments.main.settings;

import kurs.englishteacher.AppTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import kurs.englishteacher.Languages;
import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.activities.MainActivity;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.Lang;
import kurs.englishteacher.db.model.Notation;
import kurs.englishteacher.fragments.main.settings.filter.DragLayoutListener;
import kurs.englishteacher.fragments.main.settings.filter.FilterPrefs;
import kurs.englishteacher.teacher.RandomIdFinder;

public class SettingsTest extends AppTest {

    private DBHelper db;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The six words are seeded before the activity is built, so every screen opens with them
        // in place.
        db = TestWords.seed(6);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private View show(Fragment fragment) {
        activity.renderFragment(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The settings section: its switch rows and the translation language are stored. */
    @Test
    public void storesSwitchesAndLanguage() {
        View view = show(new SettingsFragment());
        view.findViewById(R.id.settings_text_layout).performClick();
        view.findViewById(R.id.settings_auto_remove_layout).performClick();
        assertTrue(SDPreferences.getBoolean("SETTINGS_TEXT_CHECKBOX", false));
        assertTrue(SDPreferences.getBoolean("SETTINGS_AUTO_REMOVE", false));
        // A second click turns the row off again. The read uses a default of true, so getting
        // false proves a false was stored.
        view.findViewById(R.id.settings_text_layout).performClick();
        assertFalse(SDPreferences.getBoolean("SETTINGS_TEXT_CHECKBOX", true));

        Spinner languages = view.findViewById(R.id.settings_to_langs);
        assertEquals("ru", languages.getSelectedItem());
        // The spinner position is found from the language list, and idling lets the selection
        // listener store the choice before Lang reads the target language.
        languages.setSelection(Arrays.asList(Languages.INSTANCE.getList(activity)).indexOf("de"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Lang.de, Lang.Companion.getTo());
    }

    /** Other settings: keyboard, quick mode and transcription rows, and clearing the dictionary after the warning. */
    @Test
    public void additionalSettingsClearTheDictionary() {
        // Values that clearing the dictionary is expected to reset.
        SDPreferences.put("TESTS_SCORE", 40);
        SDPreferences.put("BEST_IN_A_ROW", 3);
        SDPreferences.put("SAMPLE_2", true);
        // Once the looper runs, the click replaces the settings screen with
        // AdditionalSettingsFragment.
        show(new SettingsFragment()).findViewById(R.id.settings_other_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof AdditionalSettingsFragment);
        View view = current().getView();

        view.findViewById(R.id.settings_auto_correct_layout).performClick();
        view.findViewById(R.id.settings_animation_layout).performClick();
        ((RadioButton) view.findViewById(R.id.setting_transcriptions_english)).setChecked(true);
        assertTrue(SDPreferences.getBoolean("SETTINGS_KEYBOARD_CHECKBOX", false));
        assertTrue(SDPreferences.getBoolean("TESTS_QUICK_MODE", false));
        // The read returns the default 2 when nothing is stored, so 0 shows the English choice was
        // saved.
        assertEquals(0, SDPreferences.getInt("SETTINGS_TRANSCRIPTION", 2));

        view.findViewById(R.id.additional_settings_clear).performClick();
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(view.getContext().getString(R.string.attention), warning.getTitleView().getText().toString());
        // Declining the warning leaves all six words in place.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, db.size("enword"));

        view.findViewById(R.id.additional_settings_clear).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming empties the English, Russian and pair tables. The reads below use defaults of
        // -1 and true, so the expected 0 and false are stored values, not defaults.
        assertEquals(0, db.size("enword"));
        assertEquals(0, db.size("ruword"));
        assertEquals(0, db.size("pairword"));
        assertEquals(0, SDPreferences.getInt("TESTS_SCORE", -1));
        assertEquals(0, SDPreferences.getInt("BEST_IN_A_ROW", -1));
        assertFalse(SDPreferences.getBoolean("SAMPLE_2", true));
        assertEquals(activity.getString(R.string.cleared), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Chips are found by tags such as "from:en", "to:ru" or "favorite".
     */
    private View chip(ViewGroup group, String tag) {
        return group.findViewWithTag(tag);
    }

    private void drop(View chip, ViewGroup target) {
        // Only the action and local state are set; the listener is called directly, with the
        // target group as its view.
        DragEvent event = DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(chip).build();
        new DragLayoutListener(activity).onDrag(target, event);
    }

    /** The learning filter: chips move between the applied and available groups, one language always stays, and quizzes draw by it. */
    @Test
    public void filterKeepsOneLanguageAndChangesTheDraw() {
        // A German word makes a "from:de" chip appear among the available filters.
        db.addWord(new Notation("haus", "дом", 2, Lang.de, Lang.ru));
        // Added with the second argument true; the favorite filter later narrows the draw to this
        // id.
        Integer favorite = db.addWord(new Notation("star", "звезда", 2, Lang.en, Lang.ru), true);
        View view = show(new SettingsFragment());
        ViewGroup applied = view.findViewById(R.id.settings_applied_filter);
        ViewGroup available = view.findViewById(R.id.settings_filters);
        TextView header = view.findViewById(R.id.settings_filtered_words_count);

        // At first only "from:en" is applied, and it has no touch listener, so the last applied
        // language offers no drag. The header counts the six seeded words plus "star"; "haus" is
        // left out.
        assertEquals(1, applied.getChildCount());
        assertNull(shadowOf(chip(applied, "from:en")).getOnTouchListener());
        assertNotNull(chip(available, "to:ru"));
        assertNotNull(chip(available, "from:de"));
        assertEquals(activity.getString(R.string.learning_words_filter) + " (7)", header.getText().toString());

        drop(chip(available, "to:ru"), applied);
        assertEquals(new HashSet<>(Arrays.asList("from:en", "to:ru")), FilterPrefs.INSTANCE.getEnableFilters());
        // With a second filter applied, "from:en" gains a touch listener and can be dragged.
        assertNotNull(shadowOf(chip(applied, "from:en")).getOnTouchListener());
        assertEquals(activity.getString(R.string.learning_words_filter) + " (15)", header.getText().toString());

        drop(chip(applied, "to:ru"), available);
        assertEquals(new HashSet<>(Arrays.asList("from:en")), FilterPrefs.INSTANCE.getEnableFilters());
        // Once it is the only language again, it loses the listener.
        assertNull(shadowOf(chip(applied, "from:en")).getOnTouchListener());

        drop(chip(available, "favorite"), applied);
        assertTrue(FilterPrefs.INSTANCE.isFavorite());
        assertEquals(activity.getString(R.string.learning_words_filter) + " (1)", header.getText().toString());
        // Five draws from the English table, with nothing excluded, must each return the
        // favorite's id.
        for (int i = 0; i < 5; i++) {
            assertEquals(favorite, RandomIdFinder.INSTANCE.getRandomIdForQuestion("enword", "", new HashSet<>(), null));
        }
    }
}
