/*
 * Declares the hook through which Dagger injects a WordCreatingActivity.
 */
package kurs.englishteacher.dictionary;

public interface WordCreatingActivity_GeneratedInjector {
  void injectWordCreatingActivity(WordCreatingActivity wordCreatingActivity);
}
