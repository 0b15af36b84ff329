/*
 * Declares member injection for MainApplication; SingletonC implements it, so Dagger provides the
 * method.
 */
package kurs.englishteacher;

public interface MainApplication_GeneratedInjector {

  void injectMainApplication(MainApplication mainApplication);

}
