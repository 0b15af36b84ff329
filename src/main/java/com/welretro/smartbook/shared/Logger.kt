/*
 * Reports a caught exception to Firebase Crashlytics and to the console, first logging the
 * optional context message when it is not empty.
 */
package com.welretro.smartbook.shared

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Forwards to the other overload with the arguments swapped, for callers that pass the message
 * first.
 */
fun logException(data: String, exception: Throwable) {
    logException(exception, data)
}

fun logException(exception: Throwable, data: String = "") {
    if (data.isNotEmpty()) {
        FirebaseCrashlytics.getInstance().log(data)
        Log.w("MESSAGE", data)
    }
    FirebaseCrashlytics.getInstance().recordException(exception)
    exception.printStackTrace()
}
