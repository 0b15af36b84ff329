// Stand-in for com.google.firebase:firebase-crashlytics (Firebase is a service that is not rebuilt):
// writes what would be reported to the device log.
package com.google.firebase.crashlytics;

import android.util.Log;

import androidx.annotation.NonNull;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    @NonNull
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(@NonNull String id) {
        Log.i(TAG, "user " + id);
    }

    public void log(@NonNull String message) {
        Log.i(TAG, message);
    }

    public void recordException(@NonNull Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
