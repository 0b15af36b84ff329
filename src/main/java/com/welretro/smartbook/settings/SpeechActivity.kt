/*
 * Builds the speech settings screen: a list with one switch row for the auto-speech key, a seek
 * bar for the speech speed, and a row that opens the pronunciation screen. The list adapter and
 * the seek bar view both get the injected SharedPrefs, so what they store is what the rest of the
 * app reads through Prefs. The views are looked up in onCreate after super.onCreate.
 */
package com.welretro.smartbook.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welretro.smartbook.settings.pronunciation.PronunciationActivity
import com.welretro.smartbook.shared.BaseActivity
import com.welretro.smartbook.shared.NetworkManager
import com.welretro.smartbook.shared.TTS
import com.welretro.smartbook.shared.preferences.KeyValue
import com.welretro.smartbook.shared.preferences.SharedPrefs
import com.welretro.smartdictionary.settings.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Speech settings: auto-speak switch, speech speed, and the way to the pronunciation choice.
 */
@AndroidEntryPoint(BaseActivity::class)
class SpeechActivity : Hilt_SpeechActivity() {
    /**
     * Hilt fills these by the time super.onCreate returns; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var tts: TTS
    @Inject lateinit var networkManager: NetworkManager
    @Inject lateinit var prefs: SharedPrefs

    override fun getLayoutId() = R.layout.speech

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<RecyclerView>(R.id.speech_settings).apply {
            layoutManager = LinearLayoutManager(this@SpeechActivity)
            // The adapter gets a single Setting made of the auto-speech key, its title and its
            // description text.
            adapter = SettingsAdapter(this@SpeechActivity, prefs, listOf(
                SettingsAdapter.Setting(KeyValue.SETTINGS_AUTO_TTS, R.string.auto_speech, R.string.auto_speech_description)))
        }
        // TTS reads the speed in tenths: 10 is the normal rate.
        SettingsSeekBarView(prefs, this, KeyValue.SETTINGS_SPEED, R.string.speech_speed, 1, 20)
            .addTo(findViewById(R.id.speech_speed))
        // The pronunciation row opens PronunciationActivity and expects no result back.
        findViewById<View>(R.id.speech_pronunciation).setOnClickListener {
            startActivity(Intent(this, PronunciationActivity::class.java))
        }
    }

    override fun getBaseActivity() = this
}
