/*
 * Fills a TranscriptionActivity's prefs field. injectMembers fetches a SharedPrefs from the
 * provider kept since construction on every call and assigns it directly. create is a static
 * factory around the same constructor, and injectPrefs sets the field from an instance the caller
 * already holds.
 */
package kurs.englishteacher.activities.study;

import com.welretro.smartbook.shared.preferences.SharedPrefs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TranscriptionActivity_MembersInjector implements MembersInjector<TranscriptionActivity> {
  private final Provider<SharedPrefs> prefsProvider;

  public TranscriptionActivity_MembersInjector(Provider<SharedPrefs> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<TranscriptionActivity> create(
      Provider<SharedPrefs> prefsProvider) {
    return new TranscriptionActivity_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(TranscriptionActivity instance) {
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectPrefs(TranscriptionActivity instance, SharedPrefs prefs) {
    instance.prefs = prefs;
  }
}
