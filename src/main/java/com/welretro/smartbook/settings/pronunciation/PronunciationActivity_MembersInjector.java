/*
 * Assigns a PronunciationActivity's tts and adapter fields using two Dagger providers passed to
 * the constructor. injectMembers asks each provider for a value, the TTS first and then the
 * adapter, and passes it to the static setter that writes the field.
 */
package com.welretro.smartbook.settings.pronunciation;

import com.welretro.smartbook.shared.TTS;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PronunciationActivity_MembersInjector implements MembersInjector<PronunciationActivity> {

    private final Provider<TTS> ttsProvider;

    private final Provider<PronunciationAdapter> adapterProvider;

    public PronunciationActivity_MembersInjector(Provider<TTS> ttsProvider,
                                                 Provider<PronunciationAdapter> adapterProvider) {
        this.ttsProvider = ttsProvider;
        this.adapterProvider = adapterProvider;
    }

    public static MembersInjector<PronunciationActivity> create(Provider<TTS> ttsProvider,
                                                                Provider<PronunciationAdapter> adapterProvider) {
        return new PronunciationActivity_MembersInjector(ttsProvider, adapterProvider);
    }

    @Override
    public void injectMembers(PronunciationActivity instance) {
        // Both providers are queried again on every call, so whether two injected activities share
        // one TTS or adapter object is decided by the provider, not here.
        injectTts(instance, ttsProvider.get());
        injectAdapter(instance, adapterProvider.get());
    }

    public static void injectTts(PronunciationActivity instance, TTS tts) {
        instance.tts = tts;
    }

    /**
     * Assigns the field directly, so it must not be private in PronunciationActivity.
     */
    public static void injectAdapter(PronunciationActivity instance, PronunciationAdapter adapter) {
        instance.adapter = adapter;
    }
}
