/*
 * Declares the hook that supplies a TranscriptionActivity with its dependencies.
 */
package kurs.englishteacher.activities.study;

public interface TranscriptionActivity_GeneratedInjector {
  void injectTranscriptionActivity(TranscriptionActivity transcriptionActivity);
}
