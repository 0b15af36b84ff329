/*
 * Application subclass that, at process start, keeps the application context and connectivity
 * service in static fields so static helpers can reach them, sets up Crashlytics, and in debug
 * builds sets a preference and exports the database file. getTracker lazily creates and caches a
 * single Google Analytics tracker. The connectivity checks read the stored manager and, in the
 * overloads taking a Context, also show a toast when the check fails. Before onCreate runs,
 * getContext returns null and every connectivity check returns false.
 */
package kurs.englishteacher;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import kurs.englishteacher.files.FileHelper;

public class SDApplication extends Application {

    /**
     * Keyed by TrackerName so each tracker is created once and then reused.
     */
    private static final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();
    private static ConnectivityManager connManager;
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The debug flag comes from a boolean resource, so it depends on the build's resources
        // rather than on any runtime setting.
        boolean debug = context.getResources().getBoolean(R.bool.debug);
        // In debug builds, unless the SETTINGS_DEBUG preference is true, Crashlytics is built with
        // its core explicitly enabled; every other case uses the default Crashlytics kit.
        if (debug && !SDPreferences.getBoolean("SETTINGS_DEBUG", false))
            Fabric.with(this, new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).build());
        else
            Fabric.with(this, new Crashlytics());
        // Reports the stored first_start value as the user identifier, or an empty string when
        // that preference is absent.
        Crashlytics.setUserIdentifier(SDPreferences.getString("first_start", ""));
        if (debug) {
            SDPreferences.put("SAMPLES_NOT_SHOW_STORE_DIALOG", true);
            FileHelper.exportDbFile();
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Synchronized so two threads calling at once cannot both create a tracker and overwrite each
     * other's map entry.
     */
    public static synchronized Tracker getTracker() {
        if (!mTrackers.containsKey(TrackerName.APP_TRACKER)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(SDApplication.getContext());
            if (TrackerName.APP_TRACKER == TrackerName.APP_TRACKER)
                mTrackers.put(TrackerName.APP_TRACKER, analytics.newTracker(context.getString(R.string.property_id)));
        }
        return mTrackers.get(TrackerName.APP_TRACKER);
    }

    public static boolean checkInternetConnection(Context context) {
        // Returns the same result as the no-argument check; the toast is only a side effect,
        // skipped when context is null.
        boolean isConnect = checkInternetConnection();
        if (!isConnect && context != null)
            Toast.makeText(context, context.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
        return isConnect;
    }

    public static boolean checkInternetConnection() {
        // getActiveNetworkInfo returns null when there is no active network, which is why it is
        // null-checked before isAvailable and isConnected are read.
        return connManager != null && connManager.getActiveNetworkInfo() != null &&
                connManager.getActiveNetworkInfo().isAvailable() &&
                connManager.getActiveNetworkInfo().isConnected();
    }

    public static boolean checkWiFiConnection() {
        // True only when the active network is available and connected and either Wi-Fi is
        // connected or the SETTINGS_NETWORK_CONNECTION preference allows any network; on mobile
        // data the result follows that preference.
        return connManager != null && connManager.getActiveNetworkInfo() != null &&
                (connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected() ||
                        SDPreferences.getBoolean("SETTINGS_NETWORK_CONNECTION", false)) &&
                connManager.getActiveNetworkInfo().isAvailable() &&
                connManager.getActiveNetworkInfo().isConnected();
    }

    public static boolean checkWiFiConnection(Context context) {
        boolean isConnect = checkWiFiConnection();
        if (!isConnect && context != null)
            Toast.makeText(context, context.getString(R.string.check_wifi_connection), Toast.LENGTH_SHORT).show();
        return isConnect;
    }

    public enum TrackerName {

        APP_TRACKER

    }

}
