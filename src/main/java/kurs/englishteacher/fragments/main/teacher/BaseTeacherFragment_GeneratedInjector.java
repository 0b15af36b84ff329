/*
 * Declares one method that injects dependencies into a BaseTeacherFragment.
 */
package kurs.englishteacher.fragments.main.teacher;

public interface BaseTeacherFragment_GeneratedInjector {
  void injectBaseTeacherFragment(BaseTeacherFragment baseTeacherFragment);
}
