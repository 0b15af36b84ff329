/*
 * Edits one dictionary entry passed in the intent under "WT_ENTRY", together with its
 * translations, and writes the changes through DBHelper. onCreate loads and refreshes the entry,
 * builds one editable row per existing translation, and adds an empty row when there are none. Row
 * delete buttons and text listeners all update shared state: the translation lists, a SparseArray
 * keyed by row position, the validation flag and the empty-row count. save reads that state to add
 * new rows as Notation objects and remove deleted ones, and deleteAll removes the whole entry
 * after confirmation.
 */
package kurs.englishteacher.activities.dictionary;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import kurs.englishteacher.Animator;
import kurs.englishteacher.R;
import kurs.englishteacher.ExtensionsKt;
import kurs.englishteacher.MainApplication;
import kurs.englishteacher.Translator;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.FullDBHelper;
import kurs.englishteacher.db.model.ForeignWord;
import kurs.englishteacher.db.model.Lang;
import kurs.englishteacher.db.model.Notation;
import kurs.englishteacher.db.model.TranslationWord;
import kurs.englishteacher.db.model.Word;
import kurs.englishteacher.dialogs.DialogBuilder;
import kurs.englishteacher.dialogs.FavoriteDialog;
import kurs.englishteacher.dictionary.WordEditingKit;
import kurs.englishteacher.interfaces.AnimationListener;
import kurs.englishteacher.activities.AnalyticsActivity;
import kurs.englishteacher.interfaces.TextChangeListener;
import kurs.englishteacher.views.CleanableEditText;

public class UpdateActivity extends AnalyticsActivity implements View.OnClickListener {

    public static final String LIST_WIDGET_HINT = "LIST_WIDGET_HINT";
    private LinearLayout translationsLayout;

    private CleanableEditText wordEdit;

    /**
     * Edit field of the most recently built row; translate fills it, and add replaces it with the
     * row it creates.
     */
    CleanableEditText lastEdit;
    Word word;
    /**
     * Single gate checked by save, shared by every field, so the latest change wins: add and
     * clearing a field set it false, and text typed into any field sets it true.
     */
    boolean validation = true;
    /**
     * These two flags tell save whether newTranslations and deletedTranslations need to be
     * written.
     */
    private boolean added = false;
    private boolean deleted = false;
    /**
     * Starts as the entry's stored translations; delete listeners drop removed rows from it, and
     * save calls updateSelf on whatever remains.
     */
    List<Word> translations = new ArrayList<>();
    private final List<Word> deletedTranslations = new ArrayList<>();
    /**
     * Maps the position number given to each row to its Word, so a delete listener that captured
     * only the position can still find the entry.
     */
    private final SparseArray<Word> allTranslations = new SparseArray<>();
    List<Word> newTranslations = new ArrayList<>();
    /**
     * translationCounter only grows, so positions are never reused: after rows 0 and 1 are
     * removed, the next row still gets 2, while rowCounter drops to count only the rows still
     * shown.
     */
    private int translationCounter = 0;
    private int rowCounter = 0;
    /**
     * Incremented by add and by each clear of a field, and decremented when an empty row is
     * deleted; a delete that brings it to 0 sets validation true.
     */
    private int emptyTranslations = 0;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.update);

        wordEdit = findViewById(R.id.update_word_edit);

        findViewById(R.id.update_speaker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak();
            }
        });
        findViewById(R.id.update_word_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak();
            }
        });
        if (getIntent().hasExtra("WT_ENTRY")) {
            word = ((Word) getIntent().getSerializableExtra("WT_ENTRY")).copy();
            if (word instanceof ForeignWord) {
                // The entry is refreshed through its DAO before its favorite flag and translations
                // are read below.
                DBHelper.getHelper().getForeignDao().refresh((ForeignWord) word);
                if (getResources().getBoolean(R.bool.debug)) {
                    ForeignWord enWord = DBHelper.getHelper().getForeignDao().queryFor(word.getId());
                    ((TextView) findViewById(R.id.update_version)).setText("" + enWord.getSample());
                }
                CheckBox checkBox = findViewById(R.id.favorite_check_box);
                checkBox.setChecked(((ForeignWord) word).isFavorite());
                checkBox.setVisibility(View.VISIBLE);
                // Toggling sets the flag on the in-memory word and sets RESULT_OK at once, so the
                // caller sees a change even when the screen is left without saving.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        FavoriteDialog.show(UpdateActivity.this);
                        ((ForeignWord) word).setFavorite(isChecked);
                        setResult(RESULT_OK);
                    }
                });
                refreshContext();
            } else {
                // Any entry that is not a ForeignWord is cast to TranslationWord; transcription
                // editing and speech are hidden for it.
                DBHelper.getHelper().getTranslationDao().refresh((TranslationWord) word);
                findViewById(R.id.update_edit_transcription).setVisibility(View.GONE);
                findViewById(R.id.update_speaker).setVisibility(View.GONE);
            }
            translations = word.getTranslations();
            // Each translation's own translations are refreshed through the DAO that matches its
            // runtime type.
            for (Word translation : translations) {
                if (translation instanceof ForeignWord) {
                    DBHelper.getHelper().getForeignDao().refreshTranslations((ForeignWord) translation);
                } else {
                    DBHelper.getHelper().getTranslationDao().refreshTranslations((TranslationWord) translation);
                }
            }
            initIndicator(word.getIndicator());
            ((TextView) findViewById(R.id.update_transcription_label)).setText(word.transcription());
        }

        initTranslationsLayout();

        // An entry with no translations gets one empty row, which sets validation false and counts
        // as one empty translation.
        if (translations.isEmpty()) {
            add();
        }

        // The listener is attached before setText below, so that setText runs afterTextChanged,
        // which writes the text back to word and, when it is non-empty, sets validation true,
        // overriding the false set by add.
        addTextChangeListener(wordEdit, word);

        initButtons();
        wordEdit.setText(word.getWord());

        View.OnClickListener transcriptionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The kit carries only the word; the dialog receives the transcription label view
                // to show the chosen transcription.
                DialogBuilder.showTranscriptionsDialog(UpdateActivity.this, new WordEditingKit(word, null, null), findViewById(R.id.update_transcription_label));
            }
        };
        findViewById(R.id.update_transcription_label).setOnClickListener(transcriptionListener);
        findViewById(R.id.update_edit_transcription).setOnClickListener(transcriptionListener);

        // The default result is cancel. Toggling the favorite check box sets RESULT_OK, saving
        // sets RESULT_OK, and deleting the word sets RESULT_FIRST_USER.
        setResult(RESULT_CANCELED);
    }

    private void refreshContext() {
    }

    private void speak() {
        // Speaks the current text of the field rather than the stored word, in the language named
        // by the word's Lang, and does nothing when the field is empty.
        String text = wordEdit.getText().toString();
        if (!text.isEmpty()) {
            ExtensionsKt.component(this).tts().speak(text, word.getLang().name());
        }
    }

    private void initButtons() {
        findViewById(R.id.update_delete_button).setOnClickListener(this);
        findViewById(R.id.update_save_button).setOnClickListener(this);
        findViewById(R.id.update_add_button).setOnClickListener(this);
        findViewById(R.id.update_translate).setOnClickListener(this);
    }

    /**
     * Builds one row per existing translation. Each row's text is set before its listener is
     * attached, so filling the rows leaves validation and emptyTranslations unchanged, and
     * rowCounter ends equal to the number of rows.
     */
    private void initTranslationsLayout() {
        translationsLayout = findViewById(R.id.update_translations_layout);
        for (Word translation : translations) {
            View view = getLayoutInflater().inflate(R.layout.update_item, null);
            FrameLayout frameLayout = view.findViewById(R.id.update_item_edit);
            CleanableEditText edit = new CleanableEditText(this);
            edit.setTextAppearance(this, R.style.edit);
            frameLayout.addView(edit);
            lastEdit = edit;
            ImageButton clearButton = view.findViewById(R.id.update_item_delete);
            // The captured position ties this row's delete button to its entry in allTranslations.
            final int position = translationCounter++;
            allTranslations.put(position, translation);
            setDeleteListener(clearButton, position, view);
            edit.setText(translation.getWord());
            addTextChangeListener(edit, translation);
            translationsLayout.addView(view);
        }
        rowCounter = translationCounter;
    }


    protected String getName() {
        return "UpdateActivity";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_translate:
                translate(v);
                break;
            case R.id.update_add_button:
                // The new row is added only after the rotate animation ends, not at the moment of
                // the click.
                Animator.animate(this, R.anim.rotate, v, new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        add();
                    }
                });
                break;
            case R.id.update_delete_button:
                deleteAll();
                break;
            case R.id.update_save_button:
                save();
                break;
        }
    }

    void initIndicator(int color) {
        ImageView imageView = findViewById(R.id.update_indicator);
        GradientDrawable backgroundGradient = (GradientDrawable) imageView.getBackground();
        backgroundGradient.setColor(color);
    }

    /**
     * Looks the word up first in the full dictionary by text and part of speech, and falls back to
     * the online Translator only when nothing is found and a connection is available; offline, it
     * just stops the animation.
     */
    private void translate(final View v) {
        Animator.animate(this, R.anim.rotation, v, null);
        ForeignWord answer = FullDBHelper.getHelper().getWord(word.getWord(), word.getPartOfSpeech());
        if (answer == null) {
            if (MainApplication.checkInternetConnection(this)) {
                new Translator() {
                    @Override
                    protected void onPostExecute(String result) {
                        v.clearAnimation();
                        // An empty result leaves the rows unchanged; otherwise the text goes into
                        // the last row, or into a new row when the last one already has text.
                        if (!result.isEmpty()) {
                            if (!lastEdit.getText().toString().isEmpty()) {
                                add();
                            }
                            lastEdit.setText(result);
                        }
                    }
                }.execute(word.getWord());
            } else {
                v.clearAnimation();
            }
        } else {
            v.clearAnimation();
            // Each dictionary translation fills lastEdit, adding a row first whenever lastEdit
            // already holds text, so no filled row is overwritten. With two translations and an
            // empty last row, the first fills that row and the second gets a new one.
            for (Word ruWord : answer.getTranslations()) {
                if (!lastEdit.getText().toString().isEmpty()) {
                    add();
                }
                lastEdit.setText(ruWord.getWord());
            }
        }
    }

    private void setDeleteListener(ImageButton clearButton, final int position, final View view) {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last remaining row cannot be removed, so the screen always keeps at least
                // one translation field.
                if (rowCounter > 1) {
                    final Word entry = allTranslations.get(position);
                    deleted = true;
                    // Removing an empty row takes it out of the empty count, and reaching zero
                    // re-enables saving.
                    if (entry.getWord().isEmpty()) {
                        emptyTranslations--;
                    }
                    if (emptyTranslations == 0) {
                        validation = true;
                    }
                    rowCounter--;
                    translationsLayout.removeView(view);
                    // Every removed entry, whether stored or newly added, goes to
                    // deletedTranslations, and save passes each one to DBHelper.delete with the
                    // word.
                    deletedTranslations.add(entry);
                    // A row's entry sits in either translations or newTranslations, so both lists
                    // are checked.
                    if (translations.contains(entry)) {
                        translations.remove(entry);
                    }
                    if (newTranslations.contains(entry)) {
                        newTranslations.remove(entry);
                    }
                }
            }
        });
    }

    private void add() {
        View view = getLayoutInflater().inflate(R.layout.update_item, null);
        FrameLayout frameLayout = view.findViewById(R.id.update_item_edit);
        CleanableEditText edit = new CleanableEditText(this);
        edit.setTextAppearance(this, R.style.edit);
        frameLayout.addView(edit);

        Word tableEntry;
        // The new entry's type is the opposite of the edited word's: a TranslationWord gets a
        // ForeignWord in Lang.en, and any other word gets a TranslationWord in the language from
        // Lang.Companion.getTo(). Both start with empty text and copy the word's part of speech
        // and rating.
        if (word instanceof TranslationWord) {
            tableEntry = new ForeignWord("", word.getPartOfSpeech(), Lang.en, word.getRating(), 0, "", "", "");
        } else {
            tableEntry = new TranslationWord("", word.getPartOfSpeech(), Lang.Companion.getTo(), word.getRating(), 0, "");
        }

        tableEntry.updateSelf();
        newTranslations.add(tableEntry);
        final int position = translationCounter++;
        allTranslations.put(position, tableEntry);
        ImageButton clearButton = view.findViewById(R.id.update_item_delete);
        setDeleteListener(clearButton, position, view);
        addTextChangeListener(edit, tableEntry);
        // A new row starts empty, so saving is blocked until text is typed or another change sets
        // validation back to true. It counts as an empty translation until then.
        validation = false;
        emptyTranslations++;
        added = true;
        rowCounter++;
        translationsLayout.addView(view);
        lastEdit = edit;
    }

    private void addTextChangeListener(CleanableEditText edit, final Word tableEntry) {
        edit.addTextChangedListener(new TextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Typing the first character into a field (start 0, one character added) sets
                // validation true before the text changes.
                if ((start == 0) && (after == 1)) {
                    validation = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text is copied into the row's entry. Clearing a field leaves the
                // entry's last text in place; it only sets validation false and adds one to
                // emptyTranslations, so clearing the same field twice counts twice.
                if (s.toString().length() != 0) {
                    tableEntry.setWord(s.toString());
                    validation = true;
                } else {
                    validation = false;
                    emptyTranslations++;
                }
            }
        });
    }

    /**
     * Runs only while validation is true. It calls updateSelf on the word and its remaining
     * translations, then stores each new row as a Notation and deletes each removed entry against
     * the word.
     */
    private void save() {
        if (validation) {
            Notation notation;
            word.updateSelf();
            for (Word translation : translations) {
                translation.updateSelf();
            }
            if (added) {
                for (Word tableEntry : newTranslations) {
                    // Notation takes the English-side text first and the target-language text
                    // second. For a TranslationWord the new row holds the English side, and
                    // otherwise the edited word does.
                    if (word instanceof TranslationWord) {
                        notation = new Notation(tableEntry.getWord(), word.getWord(), word.getPartOfSpeech(), Lang.en, Lang.Companion.getTo());
                    } else {
                        notation = new Notation(word.getWord(), tableEntry.getWord(), word.getPartOfSpeech(), Lang.en, Lang.Companion.getTo());
                    }
                    DBHelper.getHelper().addWord(notation);
                }
            }
            if (deleted) {
                for (Word tableEntry : deletedTranslations) {
                    DBHelper.getHelper().delete(tableEntry, word);
                }
            }
            setResult(RESULT_OK);
            finish();
        } else {
            // When validation is false, nothing is written and the screen stays open behind a
            // warning.
            DialogBuilder.getWarningDialog(this, R.string.validation, R.string.attention).show();
        }
    }

    private void deleteAll() {

        // The entry is deleted only after the user confirms with the positive button, and the
        // screen then closes with RESULT_FIRST_USER.
        DialogBuilder.getWarningDialog(this, R.string.delete_all, R.string.attention)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        DBHelper.getHelper().delete(word);
                        setResult(RESULT_FIRST_USER);
                        finish();
                    }
                })
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TTS data check failed: ask the system to install the voice data
        if (requestCode == 123 && resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
            Intent installIntent = new Intent();
            installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            startActivity(installIntent);
        }
    }
}
