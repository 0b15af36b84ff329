// Stand-in for com.yandex.android:mobileads (an ad service, not rebuilt):
// the type of the answer to a load that brought no ad.
package com.yandex.mobile.ads;

public class AdRequestError {
}
