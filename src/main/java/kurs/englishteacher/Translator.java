/*
 * Translates the first parameter from English to Russian on an AsyncTask background thread. It
 * first tries the word translator, falls back to the text translator only when the word response
 * is null, and returns an empty string when both give nothing.
 */
package kurs.englishteacher;

import android.os.AsyncTask;

import kurs.englishteacher.translating.TextTranslationResponse;
import kurs.englishteacher.translating.YandexTextTranslator;
import kurs.englishteacher.translating.YandexWordTranslator;
import kurs.englishteacher.web.YandexWordResponse;

public class Translator extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        YandexWordResponse wordResponse = new YandexWordTranslator(params[0], "en", "ru").translate();
        if (wordResponse == null) {
            TextTranslationResponse response = new YandexTextTranslator(params[0], "en", "ru").translate();
            if (response != null) {
                return response.getTranslations();
            }
            return "";
        }
        return wordResponse.getTranslations();
    }

}
