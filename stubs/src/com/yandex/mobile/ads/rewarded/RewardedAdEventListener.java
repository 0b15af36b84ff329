// Stand-in for com.yandex.android:mobileads (an ad service, not rebuilt):
// the listener of a rewarded ad's events.
package com.yandex.mobile.ads.rewarded;

import com.yandex.mobile.ads.AdRequestError;

public interface RewardedAdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);

    void onRewarded(Reward reward);

    class SimpleRewardedAdEventListener implements RewardedAdEventListener {
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdFailedToLoad(AdRequestError error) {
        }

        @Override
        public void onRewarded(Reward reward) {
        }
    }
}
