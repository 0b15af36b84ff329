/*
 * Dagger members injector for IrregularsHelpFragment with a single dependency: injectMembers calls
 * get() on the TTS provider and assigns the result to the instance's tts field through the static
 * injectTts, which can also be called on its own.
 */
package kurs.englishteacher.fragments.main.teacher;

import com.welretro.smartbook.shared.TTS;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class IrregularsHelpFragment_MembersInjector implements MembersInjector<IrregularsHelpFragment> {
  private final Provider<TTS> ttsProvider;

  public IrregularsHelpFragment_MembersInjector(Provider<TTS> ttsProvider) {
    this.ttsProvider = ttsProvider;
  }

  public static MembersInjector<IrregularsHelpFragment> create(Provider<TTS> ttsProvider) {
    return new IrregularsHelpFragment_MembersInjector(ttsProvider);
  }

  @Override
  public void injectMembers(IrregularsHelpFragment instance) {
    injectTts(instance, ttsProvider.get());
  }

  public static void injectTts(IrregularsHelpFragment instance, TTS tts) {
    instance.tts = tts;
  }
}
