/*
 * Reads and writes the shared module's settings in the app's default SharedPreferences, stored
 * under each key's name. A KeyValue carries a key together with its default, so its overloads
 * forward to the key-and-default forms. Every write goes through edit and apply, so the value is
 * readable at once and reaches disk later.
 */
package com.welretro.smartbook.shared.preferences

import android.content.SharedPreferences
import android.preference.PreferenceManager
import kurs.englishteacher.MainApplication

/**
 * The shared module's preferences, in the app's default preferences file.
 */
object Prefs {

    /**
     * A getter rather than a stored value, so the file is looked up through MainApplication's
     * context on each call.
     */
    val preferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(MainApplication.getContext())

    fun getBool(key: SBKey, defaultValue: Boolean) = preferences.getBoolean(key.name, defaultValue)

    /**
     * The KeyValue's default must be a Boolean, or this cast throws ClassCastException.
     */
    fun getBool(keyValue: KeyValue<*>) = getBool(keyValue.key, keyValue.defaultValue as Boolean)

    fun getInt(key: SBKey, defaultValue: Int) = preferences.getInt(key.name, defaultValue)

    fun getInt(keyValue: KeyValue<Int>) = getInt(keyValue.key, keyValue.defaultValue)

    /**
     * The elvis keeps the Kotlin result non-null even though the platform call is typed as
     * nullable.
     */
    fun getString(key: SBKey, defaultValue: String = ""): String =
        preferences.getString(key.name, defaultValue) ?: defaultValue

    fun getString(keyValue: KeyValue<String>) = getString(keyValue.key, keyValue.defaultValue)

    fun put(key: SBKey, value: String) = preferences.edit().putString(key.name, value).apply()

    fun put(keyValue: KeyValue<*>, value: Boolean) =
        preferences.edit().putBoolean(keyValue.key.name, value).apply()

    fun put(keyValue: KeyValue<Int>, value: Int) =
        preferences.edit().putInt(keyValue.key.name, value).apply()

    fun put(keyValue: KeyValue<String>, value: String) = put(keyValue.key, value)
}
