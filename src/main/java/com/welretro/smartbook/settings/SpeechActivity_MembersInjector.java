/*
 * Fills a SpeechActivity's tts, networkManager and prefs fields from three Dagger providers held
 * by this injector. injectMembers fetches one value from each provider, in that order, and hands
 * it to the matching static setter, which assigns the activity field directly.
 */
package com.welretro.smartbook.settings;

import com.welretro.smartbook.shared.NetworkManager;
import com.welretro.smartbook.shared.TTS;
import com.welretro.smartbook.shared.preferences.SharedPrefs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SpeechActivity_MembersInjector implements MembersInjector<SpeechActivity> {

    private final Provider<TTS> ttsProvider;

    private final Provider<NetworkManager> networkManagerProvider;

    private final Provider<SharedPrefs> prefsProvider;

    public SpeechActivity_MembersInjector(Provider<TTS> ttsProvider,
                                          Provider<NetworkManager> networkManagerProvider, Provider<SharedPrefs> prefsProvider) {
        this.ttsProvider = ttsProvider;
        this.networkManagerProvider = networkManagerProvider;
        this.prefsProvider = prefsProvider;
    }

    /**
     * Static factory that matches the constructor; it only stores the providers without calling
     * them, so no value is fetched until injectMembers runs.
     */
    public static MembersInjector<SpeechActivity> create(Provider<TTS> ttsProvider,
                                                         Provider<NetworkManager> networkManagerProvider, Provider<SharedPrefs> prefsProvider) {
        return new SpeechActivity_MembersInjector(ttsProvider, networkManagerProvider, prefsProvider);
    }

    @Override
    public void injectMembers(SpeechActivity instance) {
        injectTts(instance, ttsProvider.get());
        injectNetworkManager(instance, networkManagerProvider.get());
        injectPrefs(instance, prefsProvider.get());
    }

    /**
     * Each static setter writes straight to the activity's field, so those fields must be visible
     * within this package; a setter can also be called with a value obtained without a provider.
     */
    public static void injectTts(SpeechActivity instance, TTS tts) {
        instance.tts = tts;
    }

    public static void injectNetworkManager(SpeechActivity instance,
                                            NetworkManager networkManager) {
        instance.networkManager = networkManager;
    }

    public static void injectPrefs(SpeechActivity instance, SharedPrefs prefs) {
        instance.prefs = prefs;
    }
}
