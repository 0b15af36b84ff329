/*
 * Imports a plain-text word list as a DicLoader variant. doInBackground guesses the charset with
 * UniversalDetector, reopens the file to read every line in it, parses each line as
 * word-translations-partOfSpeech and adds one Notation per word and translation pair, with the
 * constructor's favourite flag. It returns a message string in every case, which onPostExecute
 * shows as a toast and compares with the downloaded text to decide success.
 */
package kurs.englishteacher.files;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kurs.englishteacher.Const;
import kurs.englishteacher.ConstArrays;
import kurs.englishteacher.MainApplication;
import kurs.englishteacher.R;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.StringParser;
import kurs.englishteacher.activities.ApiClientActivity;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.Lang;
import kurs.englishteacher.db.model.Notation;

import org.mozilla.universalchardet.UniversalDetector;

public class FileLoader extends DicLoader{

    private boolean favorite;

    public FileLoader(File file, TextView pathTextView, Activity activity, boolean favorite){
        super(file, pathTextView, activity);
        this.favorite = favorite;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        pathTextView.setText(values[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        pathTextView.setText(R.string.load_from_file);
        // Success is recognised only by the exact downloaded message doInBackground returns at its
        // end.
        if (result.equals(MainApplication.getContext().getString(R.string.downloaded))) {
            SDPreferences.put(Const.MY_DIC_ACHIEVEMENT, 1);
            ApiClientActivity.unlockAchievement(R.string.achievement_txt);
            activity.setResult(Activity.RESULT_OK);
        }
        Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            List<String> strings = new ArrayList<>();
            byte[] buffer = new byte[4096];
            int cnt;
            FileInputStream fileInputStream;
            fileInputStream = new FileInputStream(file);
            UniversalDetector detector = new UniversalDetector(null);

            // Feeds 4096-byte chunks until the detector decides or the file ends.
            while ((cnt = fileInputStream.read(buffer)) > 0 && !detector.isDone()) {
                detector.handleData(buffer, 0, cnt);
            }

            fileInputStream.close();
            // Detection consumed part of the first stream, so a new one reads the text from the
            // start.
            fileInputStream = new FileInputStream(file);

            detector.dataEnd();
            String encoding = detector.getDetectedCharset();
            detector.reset();

            if (encoding == null) {
                encoding = Charset.defaultCharset().displayName();
            }

            BufferedReader bufferedReader;
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, encoding));
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                strings.add(str);
            }
            bufferedReader.close();
            fileInputStream.close();

            List<String> partsList = Arrays.asList(ConstArrays.PARTS);
            int stringsSize = strings.size();
            for (int i = 0; i < stringsSize; i++) {
                // A blank line, such as a trailing one, holds no entry and is skipped.
                if (strings.get(i).trim().isEmpty()) {
                    continue;
                }
                // Lines are lowercased after StringParser.deleteSpaces, so stored words and part
                // names are lowercase.
                String line = StringParser.deleteSpaces(strings.get(i)).toLowerCase();
                String[] splitLine = line.split("-");
                // Extra hyphens: the first and last become '~' and the line is split again, so
                // w-t1-t2-p becomes w~t1-t2~p, giving word w, translation t1-t2 and part p.
                if (splitLine.length > 3) {
                    line = line.replace(splitLine[0]+"-", splitLine[0]+"~")
                            .replace("-"+splitLine[splitLine.length-1], "~"+splitLine[splitLine.length-1])
                    ;
                    splitLine = line.split("~");//hyphenated translations
                }else if (splitLine.length < 3)
                    throw new IllegalArgumentException();
                String word = splitLine[0];
                String tr = splitLine[1];
                if (word.isEmpty() || tr.isEmpty()) {
                    continue;
                }
                int indexOfPart = partsList.indexOf(splitLine[2]);
                // An unknown part-of-speech name falls back to index 0 of ConstArrays.PARTS.
                if (indexOfPart == -1)
                    indexOfPart = 0;
                String[] words = word.split(",");
                String[] translations = tr.split(",");
                // Each comma-separated word is paired with each translation, so a,b-x,y-noun adds
                // a-x, a-y, b-x and b-y.
                for (String w : words) {
                    for (String t : translations) {
                        if (w.isEmpty() || t.isEmpty()) {
                            continue;
                        }
                        Notation newWord = new Notation(w, t, indexOfPart, Lang.en, Lang.Companion.getTo());
                        DBHelper.getHelper().addWord(newWord, favorite);
                    }
                }
                // Counted before the current line, so with 4 lines it posts 0%, 25%, 50% and 75%.
                int progress = i * 100 / stringsSize;
                publishProgress(progress + "%");
            }
            return MainApplication.getContext().getString(R.string.downloaded);
        } catch (IllegalArgumentException illegal) {
            MainApplication.exception(illegal, "");
            return MainApplication.getContext().getString(R.string.check_syntax) +
                    "word-translation1,translation2-partOfSpeech";
        }catch (Exception e) {
            MainApplication.exception(e, "");
        }
        // Any other failure, such as an unreadable file, ends here with the plain syntax message.
        return MainApplication.getContext().getString(R.string.check_syntax);
    }
}
