/*
 * Builds explicit intents for activities in the app's own package and starts them with a fade
 * transition, optionally closing the caller.
 */
package com.welretro.smartbook.shared

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.welretro.smartdictionary.shared.R

object ActivityNavigator {

    fun getActivityIntent(
        context: Context,
        destination: Destination
    ): Intent {
        return Intent()
            .setClassName(
                context.packageName,
                "${context.packageName}${destination.className}"
            )
    }

}

fun Activity.startActivity(destination: Destination, finishSelf: Boolean = false) {
    overridePendingTransition(R.anim.fadeout, R.anim.fadein)
    startActivity(
            ActivityNavigator.getActivityIntent(this, destination)
    )
    if (finishSelf) {
        this.finish()
    }
}
