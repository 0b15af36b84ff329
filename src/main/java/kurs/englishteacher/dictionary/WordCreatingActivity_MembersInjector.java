/*
 * Dagger members injector that sets the TTS field of a WordCreatingActivity; injectMembers fetches
 * a value from the stored provider on each call and hands it to the static injectTts, which does
 * the assignment.
 */
package kurs.englishteacher.dictionary;

import com.welretro.smartbook.shared.TTS;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WordCreatingActivity_MembersInjector implements MembersInjector<WordCreatingActivity> {
  private final Provider<TTS> ttsProvider;

  public WordCreatingActivity_MembersInjector(Provider<TTS> ttsProvider) {
    this.ttsProvider = ttsProvider;
  }

  public static MembersInjector<WordCreatingActivity> create(Provider<TTS> ttsProvider) {
    return new WordCreatingActivity_MembersInjector(ttsProvider);
  }

  @Override
  public void injectMembers(WordCreatingActivity instance) {
    injectTts(instance, ttsProvider.get());
  }

  public static void injectTts(WordCreatingActivity instance, TTS tts) {
    instance.tts = tts;
  }
}
