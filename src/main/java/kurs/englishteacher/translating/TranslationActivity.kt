/*
 * Full-screen card for a YandexWordResponse. show serializes the response to JSON and puts it in
 * the intent along with a language code; onCreate rebuilds the response, shows the first variant's
 * word and transcription, and lists every variant in a RecyclerView. The speaker button reads the
 * word aloud through the injected TTS, and the exit button closes the screen.
 */
package kurs.englishteacher.translating

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.welretro.smartbook.shared.TTS
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kurs.englishteacher.R
import kurs.englishteacher.activities.SimpleActivity
import kurs.englishteacher.onClick
import kurs.englishteacher.setTextForTextView
import kurs.englishteacher.web.Variant
import kurs.englishteacher.web.YandexWordResponse

@AndroidEntryPoint(SimpleActivity::class)
class TranslationActivity: Hilt_TranslationActivity<Void?>() {

    @Inject
    lateinit var tts: TTS

    /**
     * No fragment is hosted; the layout is set directly in onCreate.
     */
    override fun createFragment(): Void? {
        return null
    }

    companion object {
        private const val WORD_RESPONSE = "WORD_RESPONSE"
        private const val LANG = "LANG"

        fun show(activity: Activity, response: YandexWordResponse, lang: String) {
            val intent = Intent(activity, TranslationActivity::class.java)
            intent.putExtra(WORD_RESPONSE, Gson().toJson(response))
            intent.putExtra(LANG, lang)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.translation)
        val response = Gson().fromJson(intent.getStringExtra(WORD_RESPONSE), YandexWordResponse::class.java)
        response.refreshOtherPartsOfSpeech()
        // Without a first variant there is no word to title the screen, so the activity finishes
        // and the return skips the rest of setup.
        val word = response.variants.getOrNull(0)?.text ?: run {
            finish()
            return
        }
        findViewById<RecyclerView>(R.id.translation_list).apply {
            layoutManager = LinearLayoutManager(this@TranslationActivity)
            adapter = TranslationsAdapter(this@TranslationActivity, response.variants, getItems(response.variants))
        }
        setTextForTextView(R.id.translation_word, word)
        setTextForTextView(R.id.translation_transcription, response.variants[0].transcription)
        onClick(R.id.translation_speaker) {
            // The !! depends on LANG being present, which show always sets; an intent without it
            // throws here when the button is tapped.
            tts.speak(word, intent.getStringExtra(LANG)!!)
        }
        onClick(R.id.translation_exit) {
            finish()
        }
    }

    /**
     * Builds one GroupItem per variant, in the same order as the variants passed to the adapter.
     */
    private fun getItems(variants: List<Variant>): List<TranslationsAdapter.GroupItem> {
        val items = ArrayList<TranslationsAdapter.GroupItem>()
        variants.forEach {
            items.add(TranslationsAdapter.GroupItem(it))
        }
        return items
    }
}
