/*
 * Retrofit endpoint that POSTs a word list to translator/{name}, with from, to and ui query
 * parameters, and yields parsed ServerTranslation entries.
 */
package kurs.englishteacher.translating

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface Api {
    @POST("translator/{name}")
    fun translator(
        @Path("name") name: String,
        @Body wordList: List<String>,
        @Query("from") from: String,
        @Query("to") to: String,
        @Query("ui") ui: String
    ): Call<List<ServerTranslation>>
}
