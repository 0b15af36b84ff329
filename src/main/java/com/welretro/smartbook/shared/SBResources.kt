/*
 * Holds app-wide values that init copies once from a Context: encrypted preferences, resources,
 * package name, storage folders and version info. Reading any lateinit field before init throws.
 * The color getters check the night bits of the given Resources to choose a night or a day
 * preference key, then read that key through Prefs. Each key is paired with a color resolved from
 * the app resources.
 */
package com.welretro.smartbook.shared

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import androidx.core.content.ContextCompat
import com.welretro.smartbook.shared.preferences.KeyValue
import com.welretro.smartbook.shared.preferences.Prefs
import com.welretro.smartbook.shared.preferences.SBKey
import com.welretro.smartdictionary.shared.R
import com.pddstudio.preferences.encrypted.EncryptedPreferences
import java.io.File

/**
 * The object keeps a Resources and other Context-derived values in static fields, which this lint
 * check would otherwise flag.
 */
@SuppressLint("StaticFieldLeak")
object SBResources {

    const val PREFERENCES = "PERSONAL_DATA"
    /**
     * Stays 1 until init reads the package info, and stays 1 if that lookup fails.
     */
    var versionCode: Long = 1
    /**
     * Throws NumberFormatException when version is not a plain number, for example "1.2.3" or the
     * error text that init sets on failure.
     */
    val versionFloat: Float get() = version.toFloat()

    lateinit var version: String
    lateinit var packageName: String
    lateinit var filesDir: File
    lateinit var thumbnailsDirectory: File
    lateinit var booksDirectory: File
    lateinit var encryptedPreferences: EncryptedPreferences
    lateinit var resources: Resources

    // colors
    fun getFromTextColor(context: Context): Int = getNightDependColor(
        KeyValue(SBKey.NIGHT_TEXT_COLOR, ContextCompat.getColor(context, R.color.white)),
        KeyValue(SBKey.TEXT_COLOR, ContextCompat.getColor(context, R.color.black_text_color)),
        context.resources
    )

    fun getToTextColor(context: Context): Int = getNightDependColor(
        KeyValue(SBKey.NIGHT_TRANSLATED_TEXT_COLOR, ContextCompat.getColor(context, R.color.white)),
        KeyValue(SBKey.TRANSLATED_TEXT_COLOR, ContextCompat.getColor(context, R.color.gray_text_color)),
        context.resources
    )

    /**
     * Night and day both pair with the same gray, so only the stored preferences can make them
     * differ.
     */
    fun getButtonsColor(context: Context): Int = getNightDependColor(
        KeyValue(SBKey.NIGHT_BUTTONS_COLOR, ContextCompat.getColor(context, R.color.gray)),
        KeyValue(SBKey.BUTTONS_COLOR, ContextCompat.getColor(context, R.color.gray)),
        context.resources
    )

    fun getReaderBcgColor(context: Context): Int = getNightDependColor(
        KeyValue(SBKey.NIGHT_BCG_COLOR, ContextCompat.getColor(context, R.color.black)),
        KeyValue(SBKey.BCG_COLOR, ContextCompat.getColor(context, R.color.white)),
        context.resources
    )

    fun getSavedWordsColor(context: Context): Int = getNightDependColor(
        KeyValue(SBKey.NIGHT_SAVED_COLOR, ContextCompat.getColor(context, R.color.white)),
        KeyValue(SBKey.SAVED_COLOR, ContextCompat.getColor(context, R.color.black)),
        context.resources
    )

    /**
     * Night mode and day mode each keep their own image-background flag.
     */
    fun isImageBcg(resources: Resources): Boolean =
        Prefs.getBool(if (isNight(resources)) KeyValue.NIGHT_IMAGE_BCG else KeyValue.IMAGE_BCG)

    fun getBcg(resources: Resources): Int =
        Prefs.getInt(if (isNight(resources)) KeyValue.NIGHT_BCG else KeyValue.BCG)

    /**
     * Masks uiMode down to its night bits, so only UI_MODE_NIGHT_YES counts as night.
     * UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED fall back to the day keys.
     */
    fun isNight(resources: Resources) =
        (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    fun getThemeColor(context: Context): Int = ContextCompat.getColor(context, R.color.theme_color)

    fun init(context: Context) {
        encryptedPreferences = EncryptedPreferences.Builder(context)
            .withEncryptionPassword(PREFERENCES)
            .build()
        this.resources = context.resources
        packageName = context.packageName
        filesDir = context.filesDir
        // getExternalFilesDir returns null when external storage is unavailable. The fallback is a
        // folder under internal filesDir, and it is not created here.
        thumbnailsDirectory = context.getExternalFilesDir("/thumbnails/")
            ?: File(filesDir, "thumbnails")
        booksDirectory = context.getExternalFilesDir("/books/") ?: File(filesDir, "books")
        try {
            version = context.packageManager.getPackageInfo(packageName, 0).versionName
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // longVersionCode exists only from API 28 (P). Older devices read the int
                // versionCode and widen it to Long.
                versionCode = context.packageManager.getPackageInfo(packageName, 0).longVersionCode
            } else {
                versionCode =
                    context.packageManager.getPackageInfo(packageName, 0).versionCode.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // The error text replaces the version name, so versionFloat will throw after this.
            version = "error: ${e.message}"
        }
    }

    /**
     * Uses the Resources captured by init, so it fails if called before init.
     */
    fun getString(id: Int): String {
        return resources.getString(id)
    }

    // Reads the night or the day color preference, depending on the current UI mode
    private fun getNightDependColor(
        keyNight: KeyValue<Int>,
        key: KeyValue<Int>,
        resources: Resources
    ): Int = if (isNight(resources))
        Prefs.getInt(keyNight)
    else
        Prefs.getInt(key)
}
