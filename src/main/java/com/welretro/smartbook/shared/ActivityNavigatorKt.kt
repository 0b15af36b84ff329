package com.welretro.smartbook.shared

import android.app.Activity
import com.welretro.smartdictionary.shared.R

fun Activity.startActivity(destination: Destination, finishSelf: Boolean = false) {
    overridePendingTransition(R.anim.fadeout, R.anim.fadein)
    startActivity(
            ActivityNavigator.getActivityIntent(this, destination)
    )
    // The caller closes only after the new activity is started.
    if (finishSelf) {
        this.finish()
    }
}
