// Stand-in for com.yandex.android:mobileads (an ad service, not rebuilt):
// a banner size.
package com.yandex.mobile.ads;

public final class AdSize {
    public static final AdSize BANNER_320x50 = new AdSize(320, 50);

    private AdSize(int width, int height) {
    }
}
