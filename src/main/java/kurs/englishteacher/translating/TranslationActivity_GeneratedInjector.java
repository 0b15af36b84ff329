/*
 * The contract the dependency component implements to fill a TranslationActivity's injected
 * fields.
 */
package kurs.englishteacher.translating;

public interface TranslationActivity_GeneratedInjector {
  void injectTranslationActivity(TranslationActivity activity);
}
