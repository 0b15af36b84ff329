/*
 * Shows the text-to-speech engine's available locales as a checkbox list, giving the locale set to
 * the injected adapter, which holds and saves the choices.
 */
package com.welretro.smartbook.settings.pronunciation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welretro.smartbook.shared.TTS
import com.welretro.smartdictionary.settings.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(AppCompatActivity::class)
class PronunciationActivity: Hilt_PronunciationActivity() {
    @Inject lateinit var adapter: PronunciationAdapter
    @Inject lateinit var tts: TTS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pronunciation)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Any exception from querying the engine is caught and dropped, and a null locale set is
        // skipped, so in either case the list stays empty.
        tts.runCatching {
            tts.textToSpeech.availableLanguages?.let { adapter.initData(it) }
        }
    }
}
