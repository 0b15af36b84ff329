// Stand-in for com.android.billingclient:billing (Google Play Billing is a service that is not rebuilt):
// a listener of its answers.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult);
}
