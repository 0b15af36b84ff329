/*
 * Static getters and setters over the default SharedPreferences, keyed by plain strings. Every
 * call goes through getPreferences, which first sets the shared context field from
 * MainApplication. Missing keys read as the given default, and getInt(key) reads them as 0. Writes
 * use apply, so the next read sees them at once and the disk write happens in the background.
 */
package kurs.englishteacher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings and counters, kept in the default preferences file.
 */
public class SDPreferences {

    /**
     * The application context, taken again on every read, so subclasses can open their own files.
     */
    protected static Context context;

    /**
     * Refreshes the static field on every call and then opens the file through it.
     */
    public static SharedPreferences getPreferences() {
        context = MainApplication.getContext();
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    /**
     * A null default makes a missing key return null.
     */
    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static void put(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void put(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
