/*
 * Manages one rewarded video ad and banner ads through the Yandex mobile ads SDK, gated by
 * purchase, premium status, install age, a per-day opt-out and connectivity. The rewarded ad
 * starts loading at construction. show() either plays it at once or sets waiting, so that the
 * listener plays it when loading finishes. The waiting and failed flags are shared between show()
 * and the listener, and they decide whether a new load is requested.
 */
package com.welretro.smartbook.shared

import android.content.Context
import android.widget.FrameLayout
import com.welretro.smartbook.shared.extensions.daysBetween
import com.welretro.smartbook.shared.extensions.setVisible
import com.welretro.smartbook.shared.preferences.SBKey
import com.welretro.smartbook.shared.preferences.SharedPrefs
import com.welretro.smartdictionary.shared.R
import com.yandex.mobile.ads.AdEventListener
import com.yandex.mobile.ads.AdRequest
import com.yandex.mobile.ads.AdRequestError
import com.yandex.mobile.ads.AdSize
import com.yandex.mobile.ads.AdView
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AdMob @Inject constructor(
    @ApplicationContext context: Context,
    private val networkManager: NetworkManager,
    private val prefs: SharedPrefs
) {

    /**
     * Set when show() finds no loaded ad, so that onAdLoaded plays the ad as soon as it arrives.
     */
    private var waiting = false
    /**
     * failed is also set once an ad has been shown, since a shown ad is used up. It is reset only
     * in show(), which is the only place that loads again after an error or a shown ad.
     */
    private var failed = false
    /**
     * Replaced on each show() and run from onRewarded; it is not cleared after use.
     */
    private var rewardCallBack: Runnable? = null
    private val mRewardedVideoAd = RewardedAd(context)

    val  listener = object: RewardedAdEventListener.SimpleRewardedAdEventListener() {
        override fun onAdFailedToLoad(adError: AdRequestError?) {
            failed = true
        }

        override fun onRewarded(reward: Reward) {
            if (rewardCallBack != null) {
                rewardCallBack!!.run()
            }
        }

        // A load that finishes with no pending show() only clears waiting and leaves the ad ready
        // for the next show().
        override fun onAdLoaded() {
            if(waiting) {
                mRewardedVideoAd.show()
                failed = true
            }
            waiting = false
        }
    }

    init {
        mRewardedVideoAd.setBlockId("<rewarded-block-id>")
        mRewardedVideoAd.setRewardedAdEventListener( listener )
        loadRewardedVideoAd()
    }

    private fun loadRewardedVideoAd() {
        // Skips the request when offline or when an ad is already loaded, so a ready ad is not
        // loaded over.
        if (networkManager.checkInternetConnection() && !mRewardedVideoAd.isLoaded) {
            val adRequest = AdRequest.Builder().build()
            mRewardedVideoAd.loadAd(adRequest)
        }
    }

    fun show(activity: BaseActivity, callBack: Runnable) {
        this.rewardCallBack = callBack

        if (mRewardedVideoAd.isLoaded) {
            mRewardedVideoAd.show()
            failed = true
        } else {
            activity.showToast(R.string.waiting_ads)
            waiting = true
            // Only a failed or used-up ad triggers a new load here; otherwise no load is
            // requested, and waiting alone lets onAdLoaded show the ad.
            if (failed) {
                failed = false
                loadRewardedVideoAd()
            }
        }
    }

    /**
     * Every condition must hold. For example, an app installed six days ago gets false even with
     * no purchase, and so does any day whose formatted date equals the stored
     * DISABLE_ADS_FOR_TODAY value.
     */
    fun isAdsEnabled(): Boolean =
            !Product.ADS.isPurchased &&
                    !SecretPreferences.isPremium &&
                    DateTime.getInstallDate().daysBetween(Date()) >= 7 &&
                    prefs.getString(SBKey.DISABLE_ADS_FOR_TODAY) != DateTime.formatDate(Date()) &&
                    networkManager.checkInternetConnection()

    fun initBanner(layout: FrameLayout) {
        (layout.getChildAt(0) as? AdView)?.apply {
            if (networkManager.checkInternetConnection() && isAdsEnabled()) {
                try {
                    setBlockId("<banner-block-id>")
                    setAdSize(AdSize.BANNER_320x50)
                    val adRequest = AdRequest.Builder().build()
                    loadAd(adRequest)
                    this.setVisible()
                    setAdEventListener(object : AdEventListener {
                        override fun onAdLeftApplication() {
                            // Once the user has left the app through the banner, it is collapsed
                            // to zero height and destroy() releases it.
                            layoutParams.height = 0
                            destroy()
                        }
                        override fun onAdClosed() {}
                        override fun onAdFailedToLoad(p0: AdRequestError) {}
                        override fun onAdLoaded() {}
                        override fun onAdOpened() {}
                    })
                } catch (e: Throwable) {
                    logException(e)
                }
            } else {
                // Zero height collapses the banner slot when ads are disabled or the device is
                // offline.
                layoutParams.height = 0
            }
        }
    }
}
