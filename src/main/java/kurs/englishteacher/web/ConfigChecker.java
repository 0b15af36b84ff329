/*
 * Downloads a JSON config at most once per calendar day, stores its key list in preferences, and
 * on the UI thread offers a store link when a newer version name is published. doInBackground
 * compares the saved check date with today's formatted date, saves the download as "sdconfig",
 * parses it with Gson and stores the comma-joined keys. onPostExecute then records the check date
 * and decides whether to show the dialog.
 */
package kurs.englishteacher.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;

import kurs.englishteacher.DateTime;
import kurs.englishteacher.R;
import kurs.englishteacher.MainApplication;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.StringParser;
import kurs.englishteacher.files.FileHelper;

/**
 * Downloads the app config once a day and offers an update when a new version name is published
 */
public class ConfigChecker extends AsyncTask<Void, Void, ConfigChecker.Config> {

    public static final String NEW_VERSION_NAME = "versionName";
    /**
     * Preference key for the comma-joined key list, which ContextReceiver splits on commas.
     */
    public static final String Y_KEYS = "Y_KEYS";

    private static final String LAST_CHECK = "LAST_CONFIG_CHECK";

    private final Activity activity;

    public ConfigChecker(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Config doInBackground(Void... params) {
        // The check date is written only in onPostExecute after a successful parse, so a failed
        // download is tried again on the next run the same day.
        if (!SDPreferences.getString(LAST_CHECK).equals(DateTime.format(new Date()))) {
            try {
                int count;
                byte data[] = new byte[1024];

                URL website = new URL("https://downloads.example/sdconfig?raw=1");
                File file = new File(MainApplication.getContext().getFilesDir(), "sdconfig");

                BufferedInputStream in = new BufferedInputStream(website.openStream());
                FileOutputStream fout = new FileOutputStream(file);

                while ((count = in.read(data, 0, 1024)) != -1) {
                    fout.write(data, 0, count);
                }
                in.close();
                fout.close();

                Config config = new Gson().fromJson(FileHelper.getTextFromFile(file), Config.class);

                SDPreferences.put(Y_KEYS, StringParser.concatenate(Arrays.asList(config.yKeys), ","));
                return config;

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Config config) {
        if (config != null) {
            SDPreferences.put(LAST_CHECK, DateTime.format(new Date()));
            // The dialog appears only when three things hold: the published name differs from the
            // one the user chose to skip, it differs from the installed version, and the activity
            // has focus. Pressing "later" stores nothing, so the offer returns on the next day's
            // check.
            if (!SDPreferences.getString(NEW_VERSION_NAME).equals(config.versionName))
                if (!config.versionName.equals(StringParser.getVersionName()) &&
                        activity.hasWindowFocus()) {
                    new MaterialDialog.Builder(activity)
                            .content(R.string.new_version)
                            .positiveText(R.string.update)
                            .negativeText(R.string.later)
                            .neutralText(R.string.skip_version)
                            .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // Remembering this name makes the check above suppress the
                                    // dialog until a different version name is published.
                                    SDPreferences.put(NEW_VERSION_NAME, config.versionName);
                                }
                            })
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog,
                                        DialogAction which) {
                                    // Opens the store address from resources with whatever app
                                    // handles ACTION_VIEW.
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                            activity.getString(R.string.play_store_uri)));
                                    activity.startActivity(browserIntent);
                                }
                            })
                            .show();
                }
        }
    }

    /**
     * Gson fills these fields from JSON keys of the same names; updated is not read in this class.
     */
    public class Config {
        public String updated;
        public String versionName;
        public String[] yKeys;

        protected Config() {}
    }
}
