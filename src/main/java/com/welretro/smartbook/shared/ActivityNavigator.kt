package com.welretro.smartbook.shared

import android.content.Context
import android.content.Intent

object ActivityNavigator {

    fun getActivityIntent(
        context: Context,
        destination: Destination
    ): Intent {
        // The class name is the package name followed by destination.className, so className holds
        // only the suffix.
        return Intent()
            .setClassName(
                context.packageName,
                "${context.packageName}${destination.className}"
            )
    }

}
