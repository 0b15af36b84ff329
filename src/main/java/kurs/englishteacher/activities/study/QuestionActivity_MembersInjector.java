/*
 * Fills a QuestionActivity's prefs field: injectMembers fetches a SharedPrefs from the provider
 * kept since construction on every call and assigns it directly, while the static injectPrefs sets
 * the field from an instance the caller already has.
 */
package kurs.englishteacher.activities.study;

import com.welretro.smartbook.shared.preferences.SharedPrefs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QuestionActivity_MembersInjector implements MembersInjector<QuestionActivity> {
  private final Provider<SharedPrefs> prefsProvider;

  public QuestionActivity_MembersInjector(Provider<SharedPrefs> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<QuestionActivity> create(Provider<SharedPrefs> prefsProvider) {
    return new QuestionActivity_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(QuestionActivity instance) {
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectPrefs(QuestionActivity instance, SharedPrefs prefs) {
    instance.prefs = prefs;
  }
}
