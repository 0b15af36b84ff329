/*
 * Declares the hook that supplies an IrregularsActivity with its dependencies.
 */
package kurs.englishteacher.activities.study;

public interface IrregularsActivity_GeneratedInjector {
  void injectIrregularsActivity(IrregularsActivity irregularsActivity);
}
