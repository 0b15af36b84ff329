/*
 * Builds and shows the app's MaterialDialog dialogs. These are an add-words menu that routes to
 * BlankActivity with a dictionary or samples fragment, three builders for message, warning and
 * help-image dialogs, and a transcription editor that writes into a WordCreatingKit. The get
 * methods return unshown builders, so the caller finishes configuring them and calls show. The
 * editor's symbol buttons are created by drawButton, and each one inserts its symbol into the
 * English transcription field.
 */
package kurs.englishteacher.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import kurs.englishteacher.R;
import kurs.englishteacher.Util;
import kurs.englishteacher.activities.BlankActivity;
import kurs.englishteacher.dictionary.DictionaryFragment;
import kurs.englishteacher.dictionary.WordCreatingActivity;
import kurs.englishteacher.dictionary.WordCreatingKit;
import kurs.englishteacher.fragments.dictionary.SamplesFragment;
import kurs.englishteacher.interfaces.TextChangeListener;

public class DialogBuilder {

    public static void showAddWordsDialog(final Activity activity) {
        View addView = LayoutInflater.from(activity).inflate(R.layout.add_words_dialog,
                null);
        // cancelable(false) forces the user to pick a route. Every route except the add-word
        // button also finishes the calling activity.
        final MaterialDialog addDialog = new MaterialDialog.Builder(activity).customView(addView, false)
                .positiveText(R.string.ok).negativeText(R.string.dictionary).cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        activity.finish();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // BlankActivity receives the fragment class name under the extra key
                        // "BlankActivity"; every route here uses the same key.
                        Intent intent = new Intent(activity, BlankActivity.class);
                        intent.putExtra("BlankActivity",
                                DictionaryFragment.class.getName());
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }).build();
        // Opens the dictionary screen and then the word-creating screen with all arguments null;
        // unlike the other routes, the calling activity is not finished.
        addView.findViewById(R.id.add_words_dialog_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These buttons are views inside the custom layout rather than dialog actions, so
                // the dialog has to be dismissed explicitly before navigating.
                addDialog.dismiss();
                Intent intent = new Intent(activity, BlankActivity.class);
                intent.putExtra("BlankActivity",
                        DictionaryFragment.class.getName());
                activity.startActivity(intent);
                WordCreatingActivity.Companion.open(activity, null, null, null, null);
            }
        });
        addView.findViewById(R.id.add_words_dialog_add_samples).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
                Intent intent = new Intent(activity, BlankActivity.class);
                intent.putExtra("BlankActivity",
                        SamplesFragment.class.getName());
                activity.startActivity(intent);
                activity.finish();
            }
        });
        addDialog.show();
    }

    /**
     * Returns an unshown builder with only the message and an OK button; callers add callbacks and
     * call show.
     */
    public static MaterialDialog.Builder getMessageDialog(Context context, @StringRes int messageRes) {
        return new MaterialDialog.Builder(context).content(messageRes).positiveText(R.string.ok);
    }

    /**
     * Sets a title and a Cancel button but no positive button, so callers must add the positive
     * action themselves.
     */
    public static MaterialDialog.Builder getWarningDialog(Context context, @StringRes int messageRes,
                                                          @StringRes int titleRes) {
        return new MaterialDialog.Builder(context).title(titleRes).content(messageRes).negativeText(R.string.cancel);
    }

    /**
     * Inflates the help layout with the dictionary-file text and the sample drawable, then wraps
     * it in an unshown builder with an OK button.
     */
    public static MaterialDialog.Builder getImageDialog(final Activity activity, int imageRes) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.help, null);
        ((TextView) view.findViewById(R.id.help_text))
                .setText(activity.getString(R.string.dictionary_file));
        ((ImageView) view.findViewById(R.id.help_image))
                .setImageResource(R.drawable.sample);
        return new MaterialDialog.Builder(activity)
                .customView(view, false).positiveText(R.string.ok);
    }

    /**
     * Edits the English and Russian transcriptions of word in two fields. Each text change is
     * copied into word immediately, so Cancel keeps edits already typed. OK copies both fields
     * again and refreshes sampleTextView with word.transcription().
     */
    public static void showTranscriptionsDialog(
            final Activity activity,
            final WordCreatingKit word,
            final TextView sampleTextView
    ) {

        // transcription redactor
        final String[] enTranscriptions = {"æ", "ɑ", "ɒ", "ɔ", "ɜ", "ə", "ʌ"};
        final String[] ruTranscriptions = {"ʋ", "ʃ", "ʒ", "ŋ", "θ", "ð", "ı"};
        final EditText enEditText;
        final EditText ruEditText;
        View transcriptionView = activity.getLayoutInflater().inflate(R.layout.transcriptions_redactor, null);
        enEditText = transcriptionView.findViewById(R.id.transcription_redactor_en_edit);
        ruEditText = transcriptionView.findViewById(R.id.transcription_redactor_ru_edit);
        // Prefills a field only when word already holds a non-empty transcription.
        if (!word.getEnTranscription().isEmpty()) {
            enEditText.setText(word.getEnTranscription());
        }
        if (!word.getRuTranscription().isEmpty()) {
            ruEditText.setText(word.getRuTranscription());
        }
        enEditText.addTextChangedListener(new TextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                word.setEnTranscription(editable.toString());
            }
        });
        ruEditText.addTextChangedListener(new TextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                word.setRuTranscription(editable.toString());
            }
        });

        // Each cell has weight 1, so the seven cells of a row share its width equally, and each
        // button is a centred 40dp square inside its cell.
        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cellParams.weight = 1f;
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
                Util.dpToPx(40),
                Util.dpToPx(40));
        buttonParams.gravity = Gravity.CENTER;
        LinearLayout firstLayout = transcriptionView.findViewById(R.id.transcription_redactor_first_layout);
        LinearLayout secondLayout = transcriptionView.findViewById(R.id.transcription_redactor_second_layout);
        // The bound of 7 matches the length of both symbol arrays and must change if an array
        // grows.
        for (int i = 0; i < 7; i++) {
            drawButton(enEditText, activity, cellParams, enTranscriptions[i].toLowerCase(),
                    buttonParams, firstLayout);
        }
        for (int i = 0; i < 7; i++) {
            drawButton(enEditText, activity, cellParams, ruTranscriptions[i].toLowerCase(),
                    buttonParams, secondLayout);
        }
        new MaterialDialog.Builder(activity)
                .customView(transcriptionView, false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Rereads both fields so word holds their final text before the preview is
                        // refreshed.
                        word.setEnTranscription(enEditText.getText().toString());
                        word.setRuTranscription(ruEditText.getText().toString());
                        sampleTextView.setText(word.transcription());
                    }
                })
                .negativeText(R.string.cancel)
                .positiveText(R.string.ok)
                .show();
    }

    /**
     * Wraps a styled round button in a FrameLayout cell, appends it to layout, and makes a click
     * insert transcription at the cursor of enEditText.
     */
    private static void drawButton(final EditText enEditText, Activity activity, LinearLayout.LayoutParams cellParams,
                                   final String transcription, FrameLayout.LayoutParams buttonParams, LinearLayout layout) {
        FrameLayout frameLayout = new FrameLayout(activity);
        Button button = new Button(activity);
        button.setTextSize(12f);
        button.setTextColor(activity.getResources().getColor(R.color.theme_color));
        button.setBackgroundResource(R.drawable.empty_circle_button);
        button.setText(transcription);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // insert the symbol at the cursor position
                String text = enEditText.getText().toString();
                // Example: with text "kt", cursor 1 and symbol "æ", the text becomes "kæt" and the
                // cursor moves to 2, just after the single inserted character. setText resets the
                // selection, so it has to be restored afterwards.
                int cursor = enEditText.getSelectionEnd();
                enEditText.setText(text.substring(0, cursor) + transcription + text.substring(cursor));
                enEditText.setSelection(cursor + 1);
            }
        });
        frameLayout.setLayoutParams(cellParams);
        button.setLayoutParams(buttonParams);
        frameLayout.addView(button);
        layout.addView(frameLayout);
    }
}
