/*
 * Dagger members injector for BaseTeacherFragment: each injectMembers call calls get() on both
 * Providers and writes the results into the public tts and prefs fields, in that order. The static
 * injectTts and injectPrefs methods set a single field directly, and create is a factory
 * equivalent to the constructor.
 */
package kurs.englishteacher.fragments.main.teacher;

import com.welretro.smartbook.shared.TTS;
import com.welretro.smartbook.shared.preferences.SharedPrefs;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseTeacherFragment_MembersInjector implements MembersInjector<BaseTeacherFragment> {
  private final Provider<TTS> ttsProvider;

  private final Provider<SharedPrefs> prefsProvider;

  public BaseTeacherFragment_MembersInjector(Provider<TTS> ttsProvider,
      Provider<SharedPrefs> prefsProvider) {
    this.ttsProvider = ttsProvider;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<BaseTeacherFragment> create(Provider<TTS> ttsProvider,
      Provider<SharedPrefs> prefsProvider) {
    return new BaseTeacherFragment_MembersInjector(ttsProvider, prefsProvider);
  }

  @Override
  public void injectMembers(BaseTeacherFragment instance) {
    injectTts(instance, ttsProvider.get());
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectTts(BaseTeacherFragment instance, TTS tts) {
    instance.tts = tts;
  }

  public static void injectPrefs(BaseTeacherFragment instance, SharedPrefs prefs) {
    instance.prefs = prefs;
  }
}
