// Stand-in for com.yandex.android:mobileads (an ad service, not rebuilt):
// the reward for a watched ad; none is ever given.
package com.yandex.mobile.ads.rewarded;

public interface Reward {
}
