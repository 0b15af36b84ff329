/*
 * Lets code outside Hilt injection get the singleton TTS instance from the application component.
 */
package kurs.englishteacher.di

import com.welretro.smartbook.shared.TTS
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface AppComponent {

    fun tts() : TTS
}
