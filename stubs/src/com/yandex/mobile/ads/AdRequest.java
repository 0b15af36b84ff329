// Stand-in for com.yandex.android:mobileads (an ad service, not rebuilt):
// an ad request.
package com.yandex.mobile.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
