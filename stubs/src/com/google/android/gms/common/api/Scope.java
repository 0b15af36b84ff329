// Stand-in for com.google.android.gms:play-services-base (Google Play services are not rebuilt):
// an OAuth scope.
package com.google.android.gms.common.api;

import androidx.annotation.NonNull;

public final class Scope {
    public Scope(@NonNull String uri) {
    }
}
