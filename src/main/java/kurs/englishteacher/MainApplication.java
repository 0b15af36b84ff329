/*
 * Application class that keeps a static context and connectivity manager for code without its own
 * Context. It sets up Firebase and SBResources on start and offers static helpers for connectivity
 * checks and crash reporting.
 */
package kurs.englishteacher;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welretro.smartbook.shared.SBResources;

import dagger.hilt.android.HiltAndroidApp;

@HiltAndroidApp(Application.class)
public class MainApplication extends Hilt_MainApplication {

    /**
     * context is set once the app is attached to its base context, since the host may build
     * components such as widget receivers before onCreate; connManager is null until onCreate
     * runs. Static initialisers in ConstArrays and Session read this context.
     */
    public static Context context;
    private static ConnectivityManager connManager;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = base;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Swaps the base context set in attachBaseContext for the application context once that is
        // available.
        context = getApplicationContext();
        connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Firebase is initialised before Crashlytics is first fetched, since
        // FirebaseCrashlytics.getInstance needs a default FirebaseApp.
        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics.getInstance().setUserId(SDPreferences.getString(Const.FIRST_START, ""));
        SBResources.INSTANCE.init(getApplicationContext());
    }

    public static Context getContext(){
        return context;
    }

    public static boolean checkInternetConnection(final Context context) {
        boolean connected = checkInternetConnection();
        if (!connected && context!=null)
            Toast.makeText(context, context.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
        return connected;
    }

    /**
     * Returns false when onCreate has not yet run, when there is no active network, or when that
     * network is not available or not connected.
     */
    public static boolean checkInternetConnection() {
        return !(connManager == null || connManager.getActiveNetworkInfo() == null || !connManager.getActiveNetworkInfo().isAvailable() || !connManager.getActiveNetworkInfo().isConnected());
    }

    /**
     * Prints and records the throwable; message must be non-null, and an empty one skips the extra
     * Crashlytics log line.
     */
    public static void exception(Throwable e, String message){
        e.printStackTrace();
        if (!message.equals("")){
            FirebaseCrashlytics.getInstance().log(message);
        }
        FirebaseCrashlytics.getInstance().recordException(e);
    }

}
