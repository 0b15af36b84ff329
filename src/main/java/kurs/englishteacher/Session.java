/*
 * Maximum test size is the settings_options length plus two, fixed when the class is initialised.
 */
package kurs.englishteacher;

public class Session {
    public static final int maxTestSize = MainApplication.getContext().getResources().getIntArray(R.array.settings_options).length + 2;
}
