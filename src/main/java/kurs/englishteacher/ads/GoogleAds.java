/*
 * Shows interstitial and banner ads, but only while BillingManager reports ads as enabled. The
 * constructor starts loading one interstitial for the activity's ad unit. show() displays that
 * interstitial at once if it has loaded, or else waits for the load callback. show(int) puts a
 * random chance in front of that. initBanner is static and works on any view that contains the
 * adView banner, and it loads the banner only when online.
 */
package kurs.englishteacher.ads;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

import kurs.englishteacher.BillingManager;
import kurs.englishteacher.MainApplication;
import kurs.englishteacher.R;

public class GoogleAds {
    /**
     * Created and loaded once per GoogleAds instance, and reused by every show() call.
     */
    private final InterstitialAd interstitial;

    public GoogleAds(final Activity activity) {
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(activity.getString(R.string.google_adkey));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    /**
     * Shows an ad with chance 1 in odds; e.g. 5 gives 20%. odds must be positive or nextInt
     * throws. Returns whether show() was called.
     */
    public boolean show(int odds) {
        Random random = new Random();
        if (random.nextInt(odds) == 1) {
            show();
            return true;
        }
        return false;
    }

    public void show() {
        if (BillingManager.Companion.isAdsEnabled())
            if (interstitial.isLoaded())
                interstitial.show();
            else {
                // If the ad is not loaded yet, showing is deferred to the load callback instead of
                // being dropped.
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        interstitial.show();
                        // Clears the listener so a later load does not show the ad again by
                        // itself.
                        interstitial.setAdListener(null);
                    }
                });
            }
    }

    public static void initBanner(View v){
        if (MainApplication.checkInternetConnection() && BillingManager.Companion.isAdsEnabled()) {
            v.findViewById(R.id.adView).setVisibility(View.VISIBLE);
            AdView mAdView = v.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().
                    addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            mAdView.loadAd(adRequest);
        } else {
            // When offline or when ads are disabled, the banner's height is set to zero so it
            // takes no space.
            v.findViewById(R.id.adView).getLayoutParams().height = 0;
        }
    }

}
