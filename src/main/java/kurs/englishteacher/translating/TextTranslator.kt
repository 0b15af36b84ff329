/*
 * Base for single-text translators. translate sends the text as a one-element list through the
 * shared Retrofit client and casts the first result's payload to a text response. It yields null
 * when the list is null or empty, or when the payload is missing or of another type.
 */
package kurs.englishteacher.translating

import com.google.gson.JsonParseException
import com.welretro.smartbook.shared.RemoteConfig
import java.io.IOException
import kurs.englishteacher.db.model.Lang
import kurs.englishteacher.lowerCase
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class TextTranslator(val text: String, val from: String, val to: String, val type: TranslationService.Type) : TranslationService<TextTranslationResponse> {
    override fun translate(): TextTranslationResponse? {
        return loadTranslations(type, from, to, arrayListOf(text))?.getOrNull(0)?.translation as? TextTranslationResponse
    }

    override fun type(): TranslationService.Type = type

    companion object {
        /**
         * Built once, when the companion initializes, using RemoteConfig.backendUrl(), a Gson
         * converter and the Headers interceptor.
         */
        val api = Retrofit.Builder()
            .baseUrl(RemoteConfig.backendUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .client(OkHttpClient
                .Builder()
                .addInterceptor(Headers())
                .build()
            )
            .build()
            .create(Api::class.java)

        @Throws(IOException::class)
        fun loadTranslations(translator: TranslationService.Type, from: String, to: String, wordsList: List<String>): List<ServerTranslation>? {
            return try {
                // execute() is synchronous, so this call blocks the calling thread; the ui
                // parameter is taken from Lang.getTo().
                val response =
                    api.translator(translator.name.lowerCase(), wordsList, from, to, Lang.getTo().name)
                        .execute()
                // Non-2xx responses, malformed JSON and network failures all collapse to null.
                if (response.isSuccessful) return response.body()
                null
            } catch (e: JsonParseException) {
                e.printStackTrace()
                null
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }
    }
}
