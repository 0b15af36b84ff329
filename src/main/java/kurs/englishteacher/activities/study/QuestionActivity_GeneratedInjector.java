/*
 * Declares the hook that supplies a QuestionActivity with its dependencies.
 */
package kurs.englishteacher.activities.study;

public interface QuestionActivity_GeneratedInjector {
  void injectQuestionActivity(QuestionActivity questionActivity);
}
