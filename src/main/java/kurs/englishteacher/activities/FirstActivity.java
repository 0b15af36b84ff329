/*
 * First-launch screen. The user picks a difficulty, and pressing the main button writes default
 * preferences and copies a sample of 1, 15 or 30 words from the full dictionary into the user
 * database on a worker thread. That thread reports progress through the progress bar and then
 * opens MainActivity. The skip button opens MainActivity at once. The back button is disabled, and
 * the screen subscribes to a Firebase messaging topic named after the version name.
 */
package kurs.englishteacher.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kurs.englishteacher.DateTime;
import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.StringParser;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.FullDBHelper;
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.db.model.Notation;
import kurs.englishteacher.db.model.PairWord;
import kurs.englishteacher.db.model.TranslationWord;
import kurs.englishteacher.files.FileHelper;

public class FirstActivity extends Activity implements View.OnClickListener {

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first);
        Button button = findViewById(R.id.first_button);
        button.setOnClickListener(this);
        progressBar = findViewById(R.id.start_progress);

        // Tints the progress drawable with the theme color.
        progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.theme_color), PorterDuff.Mode.SRC_IN);
        // The returned helper is discarded; the call is made only for its effect on the helper.
        DBHelper.getHelper();

        FirebaseMessaging.getInstance().subscribeToTopic(StringParser.getVersionName());
        findViewById(R.id.first_skip_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMainScreen();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons are disabled first, so a second tap cannot start another load or leave
        // during the copy.
        findViewById(R.id.first_skip_button).setEnabled(false);
        SharedPreferences.Editor editor = SDPreferences.getPreferences().edit();
        findViewById(R.id.first_button).setEnabled(false);
        // The timer defaults to on, and only the easy branch turns it back off.
        editor.putBoolean("SETTINGS_TIMER_CHECKBOX", true);
        // With no radio button checked, the default branch starts no load, so the screen stays
        // with both buttons disabled.
        switch (((RadioGroup) findViewById(R.id.first_group)).getCheckedRadioButtonId()) {
            case R.id.first_easy_button:
                load(1);
                editor.putInt("DIFFICULTY", 0);
                editor.putBoolean("SETTINGS_TIMER_CHECKBOX", false);
                break;
            case R.id.first_medium_button:
                load(15);
                editor.putInt("DIFFICULTY", 1);
                break;
            case R.id.first_hard_button:
                load(30);
                editor.putInt("DIFFICULTY", 2);
                break;
            default:
                break;
        }
        // Stores the formatted current date joined to the version code by " - ".
        editor.putString("first_start", DateTime.format(new Date()) + " - " + StringParser.getVersionCode());
        editor.putString("VERSION_NAME", StringParser.getVersionName());
        editor.putInt("enword", -1);
        editor.putInt("ruword", -1);
        editor.putInt("pairword", -1);
        editor.putInt("SETTINGS_SPINNER", 2);
        editor.putBoolean("SETTINGS_API_CLIENT", true);
        // apply() commits the edits in memory and writes them to disk in the background.
        editor.apply();

    }

    private void load(int words) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The sample size is passed to the helper as a string.
                List<ForeignWord> sampleWords = FullDBHelper.getHelper().getSample("" + words);
                int size = sampleWords.size();
                int i = 0;
                for (final ForeignWord foreignWord : sampleWords) {
                    i += 1;
                    // Example: with 15 words, the third word gives 3 * 100 / 15 = 20 percent. An
                    // empty sample skips the loop, so no division by zero occurs.
                    final int percent = i * 100 / size;
                    // Progress is posted to the view because this code runs off the UI thread.
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(percent);
                        }
                    });
                    List<TranslationWord> translationWords = new ArrayList<>();
                    for (PairWord pairWord : foreignWord.getWordPairs()) {
                        // Each Russian entry is refreshed from the full database before its word
                        // and language are read below.
                        FullDBHelper.getHelper().refresh(pairWord.getRussian());
                        translationWords.add(pairWord.getRussian());
                    }
                    for (TranslationWord translationWord : translationWords) {
                        // One Notation per translation, each pairing the foreign word with one
                        // translation and its language.
                        Notation notation = new Notation(foreignWord, translationWord.getWord(), translationWord.getLang());
                        DBHelper.getHelper().addWord(notation);
                    }
                }
                // Called on the worker thread once every sampled word is stored.
                toMainScreen();
            }
        }).start();
    }

    public void toMainScreen() {
        // finish() removes this screen, so back from MainActivity does not return here.
        FileHelper.saveBitmapToFile();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Empty on purpose of the code's flow: back does nothing, so setup cannot be left this way.
     */
    @Override
    public void onBackPressed() {
    }

}
