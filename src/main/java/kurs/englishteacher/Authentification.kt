package kurs.englishteacher

import android.app.Activity

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.games.Games

import kurs.englishteacher.activities.ApiClientActivity

object Authentification {

    /**
     * Opens the Google sign-in screen asking for the games scope and the email. The result comes
     * back to the activity's onActivityResult with request code RC_SIGN_IN.
     */
    fun connect(activity: Activity){
        try {
            val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestScopes(Games.SCOPE_GAMES)
                    .requestEmail()
                    .build()
            val intent = GoogleSignIn.getClient(activity, options).signInIntent
            activity.startActivityForResult(intent, ApiClientActivity.RC_SIGN_IN)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

}
