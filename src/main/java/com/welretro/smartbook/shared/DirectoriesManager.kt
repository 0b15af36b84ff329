/*
 * Chooses storage folders by the SETTINGS_SAVE_TO_SD setting: the SBResources books or thumbnails
 * directory when it is set, otherwise the app files directory.
 */
package com.welretro.smartbook.shared

import com.welretro.smartbook.shared.preferences.KeyValue
import com.welretro.smartbook.shared.preferences.Prefs
import com.welretro.smartbook.shared.preferences.SharedPrefs
import java.io.File
import javax.inject.Inject

class DirectoriesManager @Inject constructor(val prefs: SharedPrefs) {
    fun getBooksDirectory(): File = if (Prefs.getBool(KeyValue.SETTINGS_SAVE_TO_SD)) {
        SBResources.booksDirectory
    } else {
        SBResources.filesDir
    }

    fun getThumbnailsDir(): File = if (prefs.getBool(KeyValue.SETTINGS_SAVE_TO_SD)) {
        SBResources.thumbnailsDirectory
    } else {
        val thumbnailsDir = File(SBResources.filesDir, "thumbnails/")
        // The thumbnails folder under filesDir is created on first request, while books use
        // filesDir itself.
        if (!thumbnailsDir.exists()) {
            thumbnailsDir.mkdir()
        }
        thumbnailsDir
    }
}
