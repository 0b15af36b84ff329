// Stand-in for com.google.android.gms:play-services-base (Google Play services are not rebuilt):
// the type of a failed connection's answer; none is made, as nothing connects.
package com.google.android.gms.common;

public class ConnectionResult {
}
