// Stand-in for com.google.android.gms:play-services-auth (Google sign-in is a service that is not rebuilt):
// the type of a signed-in account; none is ever made.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private GoogleSignInAccount() {
    }
}
