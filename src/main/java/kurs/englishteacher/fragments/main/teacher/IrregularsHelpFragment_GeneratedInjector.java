/*
 * Declares one method that injects dependencies into an IrregularsHelpFragment.
 */
package kurs.englishteacher.fragments.main.teacher;

public interface IrregularsHelpFragment_GeneratedInjector {
  void injectIrregularsHelpFragment(IrregularsHelpFragment irregularsHelpFragment);
}
