/*
 * Background task that imports a file holding a serialized list of DicEntry objects into the
 * database. doInBackground reads the list through a stream that admits only classes passing
 * isDictionaryClass, then adds one Notation per translation and posts progress text, which
 * onProgressUpdate writes into the path TextView. onPostExecute restores that TextView's label
 * and, on success, records the achievement and sets the activity result to OK. stop() clears a
 * flag the loop checks before each entry.
 */
package kurs.englishteacher.files;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Collection;

import kurs.englishteacher.Const;
import kurs.englishteacher.MainApplication;
import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.activities.ApiClientActivity;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.Lang;
import kurs.englishteacher.db.model.Notation;

public class DicLoader extends AsyncTask<String, String, String>{

    protected File file;
    protected TextView pathTextView;
    /**
     * Cleared by stop() and checked once per entry, so an entry already started is finished before
     * the task returns.
     */
    protected boolean access = true;
    protected Activity activity;

    public DicLoader(File file, TextView pathTextView, Activity activity){
        this.file = file;
        this.pathTextView = pathTextView;
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        pathTextView.setText(R.string.load_from_file);
        // A non-null error is the one doInBackground returns; the import then counts as failed.
        if (error == null) {
            SDPreferences.put(Const.MY_DIC_ACHIEVEMENT, 1);
            ApiClientActivity.unlockAchievement(R.string.achievement_txt);
            activity.setResult(Activity.RESULT_OK);
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        pathTextView.setText(values[0]);
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            FileInputStream fileStream = new FileInputStream(file);
            // Any class name that isDictionaryClass rejects aborts reading with an
            // InvalidClassException, which the IOException catch turns into the returned error.
            ObjectInputStream oInputStream = new ObjectInputStream(fileStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isDictionaryClass(desc.getName()))
                        throw new InvalidClassException(desc.getName(), "Unexpected class in dictionary file");
                    return super.resolveClass(desc);
                }
            };
            ArrayList<DicEntry> entries = (ArrayList<DicEntry>) oInputStream.readObject();
            int j = 0;
            int entriesSize = entries.size();
            for (DicEntry entry : entries) {
                if (access) {
                    j++;
                    // Posted before each entry is written; for example, with 3 entries it posts
                    // 33%, 66% and 100%.
                    publishProgress((j * 100 / entriesSize) + "% " + file.getName());
                } else {
                    return null;
                }
                for (int i = 0; i < entry.getTranslations().size(); i++) {
                    String translation = entry.getTranslations().get(i);
                    String context = "";
                    if (entry.contexts != null) {
                        // Context i belongs to translation i; without a context list every
                        // translation gets an empty context.
                        context = entry.contexts.get(i);
                    }
                    Notation newWord = new Notation(entry, translation, context);
                    DBHelper.getHelper().addWord(newWord);
                    // Favourite state is set after addWord, keyed by the new notation's English
                    // word and part of speech.
                    if (entry.isFavorite())
                        DBHelper.getHelper().getForeignDao().setFavourite(newWord.english, newWord.partOfSpeech);
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            // The error is logged and returned, so onPostExecute does not report success.
            MainApplication.exception(e, "");
            return e.toString();
        }
        return null;
    }

    /**
     * Accepts DicEntry, Lang and names nested in Lang, a few core value types, String and Object
     * arrays, and collection classes from java.util or kotlin.collections.
     */
    private static boolean isDictionaryClass(String name) {
        if (name.equals(DicEntry.class.getName()) || name.equals(Lang.class.getName())
                || name.startsWith(Lang.class.getName() + "$"))
            return true;
        switch (name) {
            case "java.lang.String":
            case "java.lang.Enum":
            case "java.lang.Number":
            case "java.lang.Integer":
            case "java.lang.Boolean":
            case "[Ljava.lang.String;":
            case "[Ljava.lang.Object;":
                return true;
        }
        if (name.startsWith("java.util.") || name.startsWith("kotlin.collections.")) {
            try {
                // Loads the class without initializing it, so no static code runs just for the
                // check; java.util.ArrayList passes, while java.util.HashMap fails because a Map
                // is not a Collection.
                return Collection.class.isAssignableFrom(
                        Class.forName(name, false, DicLoader.class.getClassLoader()));
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    public void stop(){
        this.access = false;
    }

    /**
     * True from execute() until AsyncTask marks the task finished after onPostExecute.
     */
    public boolean running(){
        return getStatus().equals(Status.RUNNING);
    }

}
