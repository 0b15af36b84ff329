// Stand-in for com.google.firebase:firebase-messaging (Firebase is a service that is not rebuilt):
// a topic subscription completes at once; no message ever arrives.
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    @NonNull
    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    @NonNull
    public Task<Void> subscribeToTopic(@NonNull String topic) {
        return new Task<>();
    }
}
