// Stand-in for com.google.android.gms:play-services-tasks (Google Play services are not rebuilt):
// a task that is already complete when it is handed out.
package com.google.android.gms.tasks;

import android.app.Activity;

import androidx.annotation.NonNull;

public class Task<T> {
    /** The task is complete, so the listener is called at once. */
    @NonNull
    public Task<T> addOnCompleteListener(@NonNull Activity activity, @NonNull OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
