/*
 * Fills a TestActivity's prefs and tts fields from two providers kept since construction. Each
 * injectMembers call fetches a value from every provider at that moment, preferences before
 * text-to-speech, and assigns it straight to the activity's field. Whether a fresh or a shared
 * instance arrives is up to the provider. The static inject methods set one field from a ready
 * instance.
 */
package kurs.englishteacher.activities.study;

import com.welretro.smartbook.shared.TTS;
import com.welretro.smartbook.shared.preferences.SharedPrefs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TestActivity_MembersInjector implements MembersInjector<TestActivity> {
  private final Provider<SharedPrefs> prefsProvider;

  private final Provider<TTS> ttsProvider;

  public TestActivity_MembersInjector(Provider<SharedPrefs> prefsProvider,
      Provider<TTS> ttsProvider) {
    this.prefsProvider = prefsProvider;
    this.ttsProvider = ttsProvider;
  }

  public static MembersInjector<TestActivity> create(Provider<SharedPrefs> prefsProvider,
      Provider<TTS> ttsProvider) {
    return new TestActivity_MembersInjector(prefsProvider, ttsProvider);
  }

  @Override
  public void injectMembers(TestActivity instance) {
    injectPrefs(instance, prefsProvider.get());
    injectTts(instance, ttsProvider.get());
  }

  public static void injectPrefs(TestActivity instance, SharedPrefs prefs) {
    instance.prefs = prefs;
  }

  public static void injectTts(TestActivity instance, TTS tts) {
    instance.tts = tts;
  }
}
