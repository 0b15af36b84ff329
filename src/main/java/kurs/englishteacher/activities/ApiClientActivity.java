/*
 * Base activity registered for GoogleApiClient connection callbacks. It keeps two static flags,
 * one for a pending sign-in click and one for a recorded authorisation failure. The connect
 * methods set the click flag only when the internet check passes, and a connection failure clears
 * that flag and sets the failure flag. Because the flags are static, every instance and subclass
 * shares them.
 */
package kurs.englishteacher.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import kurs.englishteacher.MainApplication;

public class ApiClientActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Static, so one value is shared by every activity instance in the process.
     */
    private static boolean mSignInClicked = false;
    private static boolean authorisationFailed = false;

    public static final String NAME = "NAME";
    public static final int RC_SIGN_IN = 9001;
    public static final int INTENT_RESULT = 8001;
    static final int PAYMENT_REQUEST = 7001;
    private boolean mResolvingConnectionFailure = false;
    LeftNavigationView navigationView;

    public static void unlockAchievement(int ach) {
    }

    private static void revealAchievement(int ach) {
    }

    private static void incrementAchievement(int steps) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // While a resolution is in progress, a failure returns here without being recorded.
        if (mResolvingConnectionFailure) {
            return;
        }
        // Marks the failure and drops any pending sign-in click.
        authorisationFailed = true;
        if (mSignInClicked) {
            mSignInClicked = false;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * The Context argument is not used; the call delegates to the no-argument overload.
     */
    public static boolean isConnected(Context c) {
        return isConnected();
    }

    public static boolean isConnected() {
        return false;
    }

    /**
     * Marks a sign-in click only when the internet check passes; otherwise nothing changes.
     */
    public static void connect(Context context) {
        if (MainApplication.checkInternetConnection(context)) {
            mSignInClicked = true;
        }
    }

    private static void connect() {
        if (MainApplication.checkInternetConnection()) {
            mSignInClicked = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
