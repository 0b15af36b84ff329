// Stand-in for com.google.android.gms:play-services-auth (Google sign-in is a service that is not rebuilt):
// its sign-in screen is not there (the intent names no installed activity), and sign-out completes
// at once.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    @NonNull
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    @NonNull
    public Task<Void> signOut() {
        return new Task<>();
    }
}
