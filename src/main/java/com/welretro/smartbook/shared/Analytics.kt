/*
 * Sends a named event with optional parameters to Firebase Analytics, getting the instance from
 * the given context on each call.
 */
package com.welretro.smartbook.shared

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class Analytics {

    fun logEvent(context: Context, event: String, bundle: Bundle? = null) {
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle)
    }
}
