// Stand-in for com.yandex.android:mobileads (an ad service, not rebuilt):
// the listener of a banner's events.
package com.yandex.mobile.ads;

public interface AdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);

    void onAdOpened();

    void onAdClosed();

    void onAdLeftApplication();
}
