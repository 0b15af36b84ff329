// Stand-in for com.android.billingclient:billing (Google Play Billing is a service that is not rebuilt):
// a listener of the connection to the store.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface BillingClientStateListener {
    void onBillingSetupFinished(@NonNull BillingResult billingResult);

    void onBillingServiceDisconnected();
}
