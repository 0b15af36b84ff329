/*
 * Single-method interface whose implementation receives a BaseActivity instance.
 */
package kurs.englishteacher.activities;

public interface BaseActivity_GeneratedInjector {
  void injectBaseActivity(BaseActivity baseActivity);
}
