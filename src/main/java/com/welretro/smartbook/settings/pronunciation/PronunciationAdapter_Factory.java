/*
 * Builds PronunciationAdapter instances for Dagger: get pulls a SharedPrefs from the stored
 * provider and passes it to newInstance, which calls the adapter's constructor.
 */
package com.welretro.smartbook.settings.pronunciation;

import com.welretro.smartbook.shared.preferences.SharedPrefs;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PronunciationAdapter_Factory implements Factory<PronunciationAdapter> {

    private final Provider<SharedPrefs> prefsProvider;

    public PronunciationAdapter_Factory(Provider<SharedPrefs> prefsProvider) {
        this.prefsProvider = prefsProvider;
    }

    @Override
    public PronunciationAdapter get() {
        return newInstance(prefsProvider.get());
    }

    public static PronunciationAdapter_Factory create(Provider<SharedPrefs> prefsProvider) {
        return new PronunciationAdapter_Factory(prefsProvider);
    }

    /**
     * Static path that takes the SharedPrefs directly, letting callers construct an adapter
     * without any provider.
     */
    public static PronunciationAdapter newInstance(SharedPrefs prefs) {
        return new PronunciationAdapter(prefs);
    }
}
