/*
 * Declares the hook that supplies a TestActivity with its dependencies.
 */
package kurs.englishteacher.activities.study;

public interface TestActivity_GeneratedInjector {
  void injectTestActivity(TestActivity testActivity);
}
