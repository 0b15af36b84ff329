package kurs.englishteacher.di

import com.welretro.smartbook.shared.TTS

/**
 * Component interface through which the shared TTS engine is obtained.
 */
interface AppComponent {

    fun tts() : TTS
}
