// Stand-in for com.android.billingclient:billing (Google Play Billing is a service that is not rebuilt):
// a product the app asked about.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
