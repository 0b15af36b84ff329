/*
 * Fetches usage examples for a question's word from the Yandex Dictionary lookup API in the
 * background and saves them as the question's context. It works on a copy of the question and
 * returns that copy. The copy's setContext still writes the shared pair record to the database.
 * Nothing is fetched when a context is already set or Wi-Fi is unavailable.
 */
package kurs.englishteacher.web;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Random;

import kurs.englishteacher.SDApplication;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.teacher.Question;

/**
 * Connects to Yandex Dictionary to receive the word context and sets it to the Question object
 *
 * @see Question
 */
public class ContextReceiver extends AsyncTask<Void, Void, Question> {
    private final Question question;

    public ContextReceiver(Question question) {
        this.question = question.copy();
    }

    @Override
    protected Question doInBackground(Void... voids) {
        String context = question.getContext();
        if (context == null) {
            try {
                if (SDApplication.checkWiFiConnection()) {
                    String defaultKeys = "YANDEX_DICT_KEY_1," +
                            "YANDEX_DICT_KEY_2," +
                            "YANDEX_DICT_KEY_3," +
                            "YANDEX_DICT_KEY_4";
                    // Keys come from the downloaded config when it has been saved, otherwise from
                    // the built-in list. One key is picked at random for each request.
                    String[] keys = SDPreferences.getString(ConfigChecker.Y_KEYS, defaultKeys).split(",");

                    String answer = Connector.downloadUrl("https://dictionary.yandex.net/api/v1/dicservice" +
                            ".json/lookup?lang=en-ru&ui=ru&text=" +
                            URLEncoder.encode(question.getQuestion().getWord(), "UTF-8") +
                            "&key=" + keys[new Random().nextInt(keys.length)]);

                    WordResponse response = new Gson().fromJson(answer, WordResponse.class);
                    // An empty variant list still stores an empty string, so the null check above
                    // skips the lookup next time. A null response stores nothing and is tried
                    // again later.
                    if (response != null && !response.getVariants().isEmpty()) {
                        question.setContext(response.getExamples(question.getQuestion()
                                .getPartOfSpeech(), question.getAnswer().getWord()));
                    } else if (response != null)
                        question.setContext("");
                }
            } catch (FileNotFoundException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return question;
    }
}
