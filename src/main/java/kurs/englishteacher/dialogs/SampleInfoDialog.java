/*
 * Loads the words of one sample from FullDBHelper and groups their text by part-of-speech code
 * into seven comma-separated strings. Each string is shown in its own field of the sample_info
 * layout. Codes 1 to 6 fill verbs, nouns, adjs, prons, advs and preps in that order, and any other
 * code fills difs.
 */
package kurs.englishteacher.dialogs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import kurs.englishteacher.R;
import kurs.englishteacher.db.FullDBHelper;
import kurs.englishteacher.db.model.ForeignWord;

public class SampleInfoDialog {
    public static void show(Activity activity, String sampleId) {
        // An empty result leaves every string empty, so every field shows blank.
        List<ForeignWord> words = FullDBHelper.getHelper().getSample(sampleId);
        String verbs = "", nouns = "", adjs = "", prons = "", advs = "", preps = "", difs = "";
        // Each word is appended followed by ", ", so every non-empty string ends with that
        // separator until it is trimmed below.
        for (ForeignWord word : words) {
            switch (word.getPartOfSpeech()) {
                case 1: {
                    verbs += word.getWord() + ", ";
                }
                break;
                case 2: {
                    nouns += word.getWord() + ", ";
                }
                break;
                case 3: {
                    adjs += word.getWord() + ", ";
                }
                break;
                case 4: {
                    prons += word.getWord() + ", ";
                }
                break;
                case 5: {
                    advs += word.getWord() + ", ";
                }
                break;
                case 6: {
                    preps += word.getWord() + ", ";
                }
                break;
                default: {
                    difs += word.getWord() + ", ";
                }
            }
        }
        // capitalize and drop the trailing ", "
        if (!verbs.isEmpty()) {
            // Example: "go, run, " becomes "Go, run". The first character is upper-cased, and
            // substring(1, length - 2) takes the rest without the trailing ", ". The isEmpty guard
            // is required because charAt(0) and the substring would fail on an empty string.
            verbs = ("" + verbs.charAt(0)).toUpperCase() + verbs.substring(1, verbs.length() - 2);
        }
        if (!nouns.isEmpty()) {
            nouns = ("" + nouns.charAt(0)).toUpperCase() + nouns.substring(1, nouns.length() - 2);
        }
        if (!adjs.isEmpty()) {
            adjs = ("" + adjs.charAt(0)).toUpperCase() + adjs.substring(1, adjs.length() - 2);
        }
        if (!prons.isEmpty()) {
            prons = ("" + prons.charAt(0)).toUpperCase() + prons.substring(1, prons.length() - 2);
        }
        if (!advs.isEmpty()) {
            advs = ("" + advs.charAt(0)).toUpperCase() + advs.substring(1, advs.length() - 2);
        }
        if (!preps.isEmpty()) {
            preps = ("" + preps.charAt(0)).toUpperCase() + preps.substring(1, preps.length() - 2);
        }
        if (!difs.isEmpty()) {
            difs = ("" + difs.charAt(0)).toUpperCase() + difs.substring(1, difs.length() - 2);
        }
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.sample_info, null);
        ((TextView) dialogView.findViewById(R.id.sample_info_dif_text)).setText(difs);
        ((TextView) dialogView.findViewById(R.id.sample_info_verb_text)).setText(verbs);
        ((TextView) dialogView.findViewById(R.id.sample_info_noun_text)).setText(nouns);
        ((TextView) dialogView.findViewById(R.id.sample_info_adj_text)).setText(adjs);
        ((TextView) dialogView.findViewById(R.id.sample_info_pron_text)).setText(prons);
        ((TextView) dialogView.findViewById(R.id.sample_info_adv_text)).setText(advs);
        ((TextView) dialogView.findViewById(R.id.sample_info_prep_text)).setText(preps);
        // Shows the dialog with only an OK button and no callbacks.
        new MaterialDialog.Builder(activity).customView(dialogView, false)
                .positiveText(activity.getString(R.string.ok))
                .show();
    }
}
