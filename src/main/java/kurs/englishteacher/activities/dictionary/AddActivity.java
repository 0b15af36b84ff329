/*
 * Screen for adding a new foreign word with its translations, built on UpdateActivity's editing
 * screen. onCreate prepares the word and its translations before calling super.onCreate, then adds
 * a part-of-speech spinner and a favorite checkbox and relabels the save and delete buttons as add
 * and cancel. save checks that the word and every new translation are non-empty, then stores one
 * Notation per translation and copies transcriptions onto the stored foreign word; otherwise it
 * shows a warning dialog. Both buttons set RESULT_OK before the screen closes.
 */
package kurs.englishteacher.activities.dictionary;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import kurs.englishteacher.R;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.db.model.Lang;
import kurs.englishteacher.db.model.Notation;
import kurs.englishteacher.db.model.TranslationWord;
import kurs.englishteacher.db.model.Word;
import kurs.englishteacher.dialogs.DialogBuilder;
import kurs.englishteacher.dialogs.FavoriteDialog;
import kurs.englishteacher.interfaces.OnItemSelectedListener;

public class AddActivity extends UpdateActivity implements View.OnClickListener {

    /**
     * Plain word text used to prefill a new entry.
     */
    public static final String WORD_EXTRA = "WORD_EXTRA";
    /**
     * A serialized ForeignWord whose own translations are loaded as well; when both extras are
     * present it replaces the WORD_EXTRA word entirely.
     */
    public static final String EN_WORD_EXTRA = "EN_WORD_EXTRA";
    /**
     * A translation appended to the list and placed in the last edit field, which also marks the
     * form valid.
     */
    public static final String TRANSLATION_EXTRA = "TRANSLATION_EXTRA";
    private CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String newWord = "";
        if (getIntent().hasExtra(WORD_EXTRA))
            newWord = getIntent().getStringExtra(WORD_EXTRA);
        word = new ForeignWord(newWord, 1, Lang.en, 115, 0, "", "", "");
        if (getIntent().hasExtra(EN_WORD_EXTRA)) {
            // The extra must hold a ForeignWord, or the cast throws.
            word = (ForeignWord) getIntent().getSerializableExtra(EN_WORD_EXTRA);
            translations = word.getTranslations();
            // Both fields now refer to the same list, so a later addition appears in both.
            newTranslations = translations;
        }
        super.onCreate(savedInstanceState);
        initSpinner();
        ((TextView) findViewById(R.id.update_transcription_label)).setText(word.transcription());
        // The form starts invalid with a red indicator unless a translation extra was supplied
        // below.
        validation = false;
        initIndicator(Color.RED);
        if (getIntent().hasExtra(TRANSLATION_EXTRA)) {
            newTranslations.add(new TranslationWord(getIntent().getStringExtra(TRANSLATION_EXTRA), 1, Lang.Companion.getTo(), 115, 0, ""));
            // Points translations at the same list, so the appended translation counts as existing
            // too.
            translations = newTranslations;
            lastEdit.setText(getIntent().getStringExtra(TRANSLATION_EXTRA));
            validation = true;
        }
        ((TextView) findViewById(R.id.update_save_button)).setText(getString(R.string.add));
        ((TextView) findViewById(R.id.update_delete_button)).setText(getString(R.string.cancel));
        checkBox = findViewById(R.id.favorite_check_box);
        checkBox.setVisibility(View.VISIBLE);
        // Any change, checking or unchecking, shows the favorite dialog and sets RESULT_OK.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FavoriteDialog.show(AddActivity.this);
                setResult(RESULT_OK);
            }
        });
    }

    private void initSpinner() {
        String[] data = getResources().getStringArray(R.array.part_of_speech_options);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.settings_list_item, data);
        Spinner spinner = findViewById(R.id.update_spinner);
        spinner.setVisibility(View.VISIBLE);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen index is applied to the word and to every translation in both lists,
                // keeping all notations in one part of speech.
                word.setPartOfSpeech(position);
                for (Word translation : translations)
                    translation.setPartOfSpeech(position);
                for (Word translation : newTranslations)
                    translation.setPartOfSpeech(position);
            }
        });
        // Starts the spinner at the word's current part of speech, so a word passed through
        // EN_WORD_EXTRA keeps its own.
        spinner.setSelection(word.getPartOfSpeech());
    }

    @SuppressWarnings("Duplicates")
    private void save() {
        // Validation is recomputed on each save: translations "dog" and "" fail, and an empty word
        // fails at the check below.
        validation = true;
        for (Word tableEntry : newTranslations) {
            if (tableEntry.getWord().isEmpty()) {
                validation = false;
                break;
            }
        }
        if (!word.getWord().isEmpty() && validation) {
            for (Word tableEntry : newTranslations) {
                // Each Notation pairs the English word with one translation in the target language
                // from Lang.Companion.getTo().
                Notation notation = new Notation(word.getWord(), tableEntry.getWord(), word.getPartOfSpeech(), Lang.en, Lang.Companion.getTo());
                DBHelper.getHelper().addWord(notation);
                // Looks up the stored foreign word by text and part of speech after each insert,
                // so its transcriptions can be set from the edited word.
                ForeignWord enWord = DBHelper.getHelper().getForeignDao().queryFor(word.getWord(), word.getPartOfSpeech());
                if (enWord != null) {
                    // The cast requires word to be a ForeignWord, which onCreate always assigns.
                    enWord.updateTranscriptions(((ForeignWord) word).getEnTranscription(), ((ForeignWord) word).getTranscription());
                    DBHelper.getHelper().getForeignDao().updateWord(enWord);
                    enWord.setFavorite(checkBox.isChecked());
                }
            }
            finish();
        } else DialogBuilder.getWarningDialog(this, R.string.validation, R.string.attention).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_save_button:
                // RESULT_OK is set even when validation fails and the screen stays open.
                setResult(RESULT_OK, new Intent());
                save();
                break;
            case R.id.update_delete_button:
                // Cancel also reports RESULT_OK, so the caller cannot tell it apart from a
                // successful add by the result code.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            default:
                // Clicks on any other view go to UpdateActivity's handler.
                super.onClick(v);
                break;
        }
    }

    @Override
    protected String getName() {
        return "AddActivity";
    }
}
