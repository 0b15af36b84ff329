// Stand-in for com.google.android.gms:play-services-ads (an ad service, not rebuilt):
// the listener of an ad's events; no ad ever loads, so none is called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
