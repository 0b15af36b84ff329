/*
 * Fills an IrregularsActivity's tts and prefs fields from two providers kept since construction.
 * Each injectMembers call asks every provider for a value at that moment, text-to-speech first and
 * preferences second, and writes it straight into the activity's fields, so those fields cannot be
 * private. The static inject methods set one field from an instance the caller already holds.
 */
package kurs.englishteacher.activities.study;

import com.welretro.smartbook.shared.TTS;
import com.welretro.smartbook.shared.preferences.SharedPrefs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IrregularsActivity_MembersInjector implements MembersInjector<IrregularsActivity> {
  private final Provider<TTS> ttsProvider;

  private final Provider<SharedPrefs> prefsProvider;

  public IrregularsActivity_MembersInjector(Provider<TTS> ttsProvider,
      Provider<SharedPrefs> prefsProvider) {
    this.ttsProvider = ttsProvider;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<IrregularsActivity> create(Provider<TTS> ttsProvider,
      Provider<SharedPrefs> prefsProvider) {
    return new IrregularsActivity_MembersInjector(ttsProvider, prefsProvider);
  }

  @Override
  public void injectMembers(IrregularsActivity instance) {
    injectTts(instance, ttsProvider.get());
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectTts(IrregularsActivity instance, TTS tts) {
    instance.tts = tts;
  }

  public static void injectPrefs(IrregularsActivity instance, SharedPrefs prefs) {
    instance.prefs = prefs;
  }
}
