/*
 * Imports a JSON dictionary file into the database on a background thread while a progress dialog
 * blocks the activity. onPreExecute shows the dialog, doInBackground parses the first file as a
 * JSON array of DicEntry objects and stores one Notation per translation, and onPostExecute closes
 * the dialog. The file is deleted only when every entry was stored without an exception.
 */
package kurs.englishteacher;

import android.app.Activity;
import android.app.ProgressDialog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import android.os.AsyncTask;

import java.io.File;

import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.Notation;
import kurs.englishteacher.files.DicEntry;
import kurs.englishteacher.files.FileHelper;

public class SBLoader extends AsyncTask<File, Void, Void> {

    private final Activity activity;
    private ProgressDialog progressDialog;

    public SBLoader(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        progressDialog.cancel();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.waiting), true);
        // With cancel disabled the back key cannot dismiss the dialog, so it closes only when
        // onPostExecute runs.
        progressDialog.setCancelable(false);
    }

    @Override
    protected Void doInBackground(File... files) {
        try {
            // Only the first file argument is read; any extra files passed to execute are ignored.
            String json = FileHelper.getTextFromFile(files[0]);
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(json).getAsJsonArray();
            for (JsonElement element : array) {
                DicEntry entry = new Gson().fromJson(element, DicEntry.class);
                // Each translation becomes its own row, so an entry with three translations adds
                // three notations.
                for(String translation: entry.getTranslations()) {
                    Notation notation = new Notation(entry, translation, "");
                    DBHelper.getHelper().addWord(notation);
                }
            }
            //noinspection ResultOfMethodCallIgnored
            files[0].delete();
        } catch (Exception e) {
            // Exceptions are caught here, so onPostExecute still runs and the dialog still closes;
            // after a failure the source file is left in place.
            e.printStackTrace();
        }
        return null;
    }
}
