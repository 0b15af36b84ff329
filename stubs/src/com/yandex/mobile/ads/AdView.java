// Stand-in for com.yandex.android:mobileads (an ad service, not rebuilt):
// a banner view that stays empty.
package com.yandex.mobile.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setBlockId(String blockId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdEventListener(AdEventListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
