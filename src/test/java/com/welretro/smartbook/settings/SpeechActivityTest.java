/*
 * Robolectric tests for the speech settings screen, the pronunciation list and the activity's
 * background runner. Each test drives real views and then reads the stored values back through
 * Prefs. Tasks posted to the main looper do not run until a test idles it, so each step that posts
 * work is followed by idle() before its assertions. The defaults checked here (auto-speak off,
 * speed 5) hold only because each test starts from the fresh application that AppTest sets up.
 */
package com.welretro.smartbook.settings;

import kurs.englishteacher.AppTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.welretro.smartbook.settings.pronunciation.PronunciationActivity;
import com.welretro.smartbook.shared.preferences.KeyValue;
import com.welretro.smartbook.shared.preferences.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Arrays;
import java.util.Locale;

import kotlin.Unit;

import kurs.englishteacher.R;
import kurs.englishteacher.activities.MainActivity;
import kurs.englishteacher.fragments.main.settings.SettingsFragment;

public class SpeechActivityTest extends AppTest {

    /**
     * Runs the tasks queued on the main looper, which Robolectric leaves pending until a test
     * idles it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settings' speech row opens the speech screen: auto-speak and speed are stored for the quizzes and TTS; its last row opens pronunciation. */
    @Test
    public void storesAutoSpeechAndSpeed() throws Exception {
        // setup() takes the activity through create, start and resume, so it has its views before
        // the settings fragment is shown.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsFragment settings = new SettingsFragment();
        main.renderFragment(settings);
        idle();
        // Robolectric records started activities instead of launching them, and
        // getNextStartedActivity takes the recorded intent off that record.
        settings.getView().findViewById(R.id.settings_pronunciation).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SpeechActivity.class.getName(), intent.getComponent().getClassName());

        // The recorded intent is used to build the speech screen, so the screen starts with
        // whatever extras the settings row put on it.
        SpeechActivity activity = Robolectric.buildActivity(SpeechActivity.class, intent).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.speech_settings);
        // With fresh preferences auto-speak is off, and a click on the list's first row must turn
        // it on.
        assertFalse(Prefs.INSTANCE.getBool(KeyValue.Companion.getSETTINGS_AUTO_TTS()));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(Prefs.INSTANCE.getBool(KeyValue.Companion.getSETTINGS_AUTO_TTS()));

        SeekBar speed = activity.findViewById(R.id.settings_seek_bar);
        // 5 is the bar's progress with empty preferences. The stored speed is read right after
        // setProgress with no idle between, so the value must be written while the change itself
        // is handled.
        assertEquals(5, speed.getProgress());
        speed.setProgress(12);
        assertEquals(12, Prefs.INSTANCE.getInt(KeyValue.Companion.getSETTINGS_SPEED()));

        // The pronunciation row must start PronunciationActivity; only the started intent's class
        // is checked.
        activity.findViewById(R.id.speech_pronunciation).performClick();
        assertEquals(PronunciationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Pronunciation: of the engine's voices one is kept per language and saved for TTS; the last one of a language cannot be unchecked. */
    @Test
    public void keepsOneVoicePerLanguage() {
        PronunciationActivity activity = Robolectric.buildActivity(PronunciationActivity.class).setup().get();
        // Robolectric's speech engine lists no voices: hand the adapter what an engine would list.
        activity.adapter.initData(new HashSet<>(Arrays.asList(Locale.UK, Locale.US, Locale.FRANCE)));
        idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Measuring the list and laying it out at 480 by 800 makes it create its view holders;
        // without this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Each row's item view is the check box itself, and the test expects positions 0, 1 and 2
        // to hold UK, US and France.
        CheckBox uk = (CheckBox) list.findViewHolderForAdapterPosition(0).itemView;
        CheckBox us = (CheckBox) list.findViewHolderForAdapterPosition(1).itemView;
        CheckBox fr = (CheckBox) list.findViewHolderForAdapterPosition(2).itemView;
        // At the start one voice per language is checked: US of the two English voices, and France
        // as the only French one.
        assertFalse(uk.isChecked());
        assertTrue(us.isChecked());
        assertTrue(fr.isChecked());

        // Checking UK moves the English choice from US to UK. The saved value lists the kept
        // locales' codes joined by commas.
        uk.performClick();
        idle();
        assertEquals("en_GB,fr_FR", Prefs.INSTANCE.getString(KeyValue.Companion.getSETTINGS_PRONUNCIATIONS()));
        // France is the last checked voice of its language, so this click is refused: the box
        // stays checked and the saved value does not change.
        fr.performClick();
        idle();
        assertTrue(fr.isChecked());
        assertEquals("en_GB,fr_FR", Prefs.INSTANCE.getString(KeyValue.Companion.getSETTINGS_PRONUNCIATIONS()));
    }

    /** A long process run without the waiting dialog may still report its progress. */
    @Test
    public void progressWithoutWaitingDialogReachesTheResult() throws Exception {
        SpeechActivity activity = Robolectric.buildActivity(SpeechActivity.class).setup().get();
        // A one-element array lets the callback lambda store the result, because Java lambdas
        // capture only effectively final locals.
        String[] result = new String[1];
        // The first lambda takes a progress callback and a Kotlin continuation, which is how a
        // suspend function looks from Java. Its return value goes to the second lambda, and false
        // turns off the waiting dialog.
        activity.<String>execute((progress, continuation) -> {
            // Reporting 50 is the step under test: with no dialog to show the progress, the run
            // must still go on to deliver its result.
            progress.invoke(50);
            return "done";
        }, value -> {
            result[0] = value;
            // A Kotlin function type that returns Unit has to return Unit.INSTANCE when it is
            // written in Java.
            return Unit.INSTANCE;
        }, false);
        // Polls for up to 200 rounds of 25 ms, about five seconds, and idles the looper each round
        // so that a result delivered through the main thread can arrive.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            idle();
            Thread.sleep(25);
        }
        assertEquals("done", result[0]);
    }
}
