/*
 * Fills a TranslationActivity's tts field from a TTS provider, which it asks for a value each time
 * members are injected.
 */
package kurs.englishteacher.translating;

import com.welretro.smartbook.shared.TTS;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TranslationActivity_MembersInjector implements MembersInjector<TranslationActivity> {
  private final Provider<TTS> ttsProvider;

  public TranslationActivity_MembersInjector(Provider<TTS> ttsProvider) {
    this.ttsProvider = ttsProvider;
  }

  public static MembersInjector<TranslationActivity> create(Provider<TTS> ttsProvider) {
    return new TranslationActivity_MembersInjector(ttsProvider);
  }

  @Override
  public void injectMembers(TranslationActivity instance) {
    // Provider.get runs at injection time, so the binding's scope decides whether activities share
    // one TTS.
    injectTts(instance, ttsProvider.get());
  }

  public static void injectTts(TranslationActivity instance, TTS tts) {
    // Assigns the field directly, so tts must be visible to this package.
    instance.tts = tts;
  }
}
