/*
 * Wraps one shared Android TextToSpeech engine that speaks text in a given language code, using
 * the volume and speed stored in preferences. The engine starts in init and reports readiness
 * later through success. Every public call checks that flag first, so calls made before the
 * callback fires do nothing. speak picks a Locale through getLocale, sets rate and volume on each
 * call and flushes any queued speech, while pause stops it. The class's own runCatching absorbs
 * null-pointer and bad-argument errors from the engine, so those two kinds of failure don't reach
 * callers.
 */
package com.welretro.smartbook.shared

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.welretro.smartbook.shared.extensions.lowerCase
import com.welretro.smartbook.shared.preferences.KeyValue
import com.welretro.smartbook.shared.preferences.SBKey
import com.welretro.smartbook.shared.preferences.SharedPrefs
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TTS @Inject constructor(
    @ApplicationContext val context: Context,
    private val prefs: SharedPrefs
) {
    /**
     * Set only by the init callback once the engine binds with SUCCESS; if binding fails it stays
     * false, and every method does nothing.
     */
    private var success = false
    val textToSpeech: TextToSpeech
    /**
     * Highest STREAM_MUSIC index, used both as the default stored volume and as the divisor that
     * scales it to 0..1.
     */
    private var maxVolume: Int

    val isSpeaking: Boolean get () {
        if (success) {
            // Resolves to this class's runCatching rather than the stdlib one, so a caught error
            // gives null and the elvis turns it into false.
            return runCatching {
                textToSpeech.isSpeaking
            } ?: false
        }
        return false
    }

    init {
        val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        this.maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // The callback runs asynchronously, so success is still false when the constructor
        // returns.
        textToSpeech = TextToSpeech(context) {
            if (it == TextToSpeech.SUCCESS) {
                success = true
            }
        }
    }

    private fun getLocale(lang: String): Locale {
        var locale: Locale? = null
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textToSpeech.availableLanguages?.let { locales ->
                    // Preference order: user-selected pronunciation, matching country,
                    // same language, then any locale containing the language code
                    val selected = prefs
                        .getString(KeyValue.SETTINGS_PRONUNCIATIONS)
                        .split(",")
                    // Example: for "de" with stored pronunciations "de_AT,en_GB", de_AT wins even
                    // if de_DE comes first in the list.
                    for (it in locales) {
                        if (it.language == lang && selected.contains(it.toString())) {
                            locale = it
                            break
                        }
                    }
                    if (locale == null) {
                        for (it in locales) {
                            // Matches locales whose country equals the language, such as de_DE for
                            // "de"; el_GR fails here because GR differs from el.
                            if (it.language == lang && it.country.lowerCase() == lang) {
                                locale = it
                                break
                            }
                        }
                    }
                    if (locale == null) {
                        for (it in locales) {
                            if (it.language == lang) {
                                locale = it
                                break
                            }
                        }
                    }
                    if (locale == null) {
                        for (it in locales) {
                            if (it.toString().contains(lang.lowerCase())) {
                                locale = it
                                break
                            }
                        }
                    }
                }
            }
        }
        // Reached when no installed locale matched, the API is below 21 or a lookup threw; "pt"
        // then gives pt_PT, and unlisted codes give a language-only Locale.
        return locale ?: when (lang) {
            "de" -> Locale.GERMAN
            "el" -> Locale("el", "GR")
            "fr" -> Locale.FRENCH
            "it" -> Locale.ITALIAN
            "sk" -> Locale("sk")
            "sv" -> Locale("sv", "SE")
            "uk" -> Locale("uk", "UA")
            "es" -> Locale(lang, lang.uppercase(Locale.getDefault()))
            "ru" -> Locale(lang, lang.uppercase(Locale.getDefault()))
            "tr" -> Locale(lang, lang.uppercase(Locale.getDefault()))
            "pl" -> Locale(lang, lang.uppercase(Locale.getDefault()))
            "fi" -> Locale(lang, lang.uppercase(Locale.getDefault()))
            "pt" -> Locale(lang, lang.uppercase(Locale.getDefault()))
            "cs" -> Locale(lang, lang.uppercase(Locale.getDefault()))
            else -> Locale(lang)
        }
    }

    fun speak(text: String, lang: String) {
        if (success) {
            @Suppress("DEPRECATION")
            runCatching {
                // Stored volume divided by the stream maximum: 10 of 15 gives about 0.67, and with
                // nothing stored the default equals maxVolume, giving 1.0.
                val volume = prefs
                    .getInt(SBKey.SETTINGS_VOLUME, maxVolume)
                    .toFloat()
                    .div(maxVolume)
                // The stored value is in tenths, so the default 5 gives rate 0.5, half normal
                // speed.
                val speed = prefs.getInt(SBKey.SETTINGS_SPEED, 5) / 10f
                textToSpeech.language = getLocale(lang)
                textToSpeech.setSpeechRate(speed)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val params = Bundle().apply {
                        putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC)
                        putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume)
                    }
                    // The utterance id here is the untrimmed text, while the pre-21 branch uses
                    // the trimmed text.
                    textToSpeech.speak(
                        text.trim(),
                        TextToSpeech.QUEUE_FLUSH,
                        params,
                        text
                    )
                } else {
                    textToSpeech.speak(
                        text.trim(),
                        TextToSpeech.QUEUE_FLUSH,
                        hashMapOf(
                            TextToSpeech.Engine.KEY_PARAM_VOLUME to volume.toString(),
                            TextToSpeech.Engine.KEY_PARAM_STREAM to AudioManager.STREAM_MUSIC.toString(),
                            TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID to text.trim()
                        )
                    )
                }
            }
        }
    }

    /**
     * Delegates to speak, then installs the listener on the shared engine, where it stays for
     * later utterances until replaced.
     */
    fun speak(text: String, listener: UtteranceProgressListener, lang: String) {
        if (success) {
            speak(text, lang)
            textToSpeech.setOnUtteranceProgressListener(listener)
        }
    }

    fun pause() {
        if (success) {
            if (textToSpeech.isSpeaking) {
                // stop ends the current utterance and discards the queue, so nothing here resumes
                // from where it stopped.
                textToSpeech.stop()
            }
        }
    }

    /**
     * Catches only NullPointerException and IllegalArgumentException, printing them and returning
     * null; other exceptions propagate, and a block that returns null looks the same as a failure.
     */
    fun <T> runCatching(block: () -> T): T? {
        try {
            return block()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        return null
    }

    companion object {
        fun k(): String = "k"
    }
}
