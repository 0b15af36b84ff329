/*
 * Resolves JPEG files by name in the thumbnails directory; the background image is night_bcg.jpg
 * in night mode and bcg.jpg otherwise.
 */
package com.welretro.smartbook.shared

import android.content.res.Resources
import java.io.File
import javax.inject.Inject

class FilesManager @Inject constructor(private val directoriesManager: DirectoriesManager) {
    fun getImage(name: String): File = File(directoriesManager.getThumbnailsDir(), "${name}.jpg")

    fun getBackgroundFile(resources: Resources): File {
        return getImage(if (SBResources.isNight(resources)) "night_bcg" else "bcg")
    }
}
