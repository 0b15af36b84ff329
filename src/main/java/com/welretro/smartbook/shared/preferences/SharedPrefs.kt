/*
 * Wraps the Prefs object in a class Hilt can inject, so screens and views take it as a dependency.
 * Each method forwards to the Prefs call of the same shape, so both read and write the same
 * default preferences file. getString(SBKey) takes Prefs' own default.
 */
package com.welretro.smartbook.shared.preferences

import javax.inject.Inject

/**
 * The injectable form of Prefs, over the same store.
 */
class SharedPrefs @Inject constructor() {

    fun getBool(key: SBKey, defaultValue: Boolean) = Prefs.getBool(key, defaultValue)

    fun getBool(keyValue: KeyValue<*>) = Prefs.getBool(keyValue)

    fun getInt(key: SBKey, defaultValue: Int) = Prefs.getInt(key, defaultValue)

    fun getInt(keyValue: KeyValue<Int>) = Prefs.getInt(keyValue)

    fun getString(key: SBKey) = Prefs.getString(key)

    fun getString(keyValue: KeyValue<String>) = Prefs.getString(keyValue)

    fun put(keyValue: KeyValue<*>, value: Boolean) = Prefs.put(keyValue, value)

    fun put(keyValue: KeyValue<Int>, value: Int) = Prefs.put(keyValue, value)

    fun put(keyValue: KeyValue<String>, value: String) = Prefs.put(keyValue, value)
}
