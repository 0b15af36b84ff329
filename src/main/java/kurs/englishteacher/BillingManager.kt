/*
 * Wraps the Play Billing client to load details for three in-app products, start purchase flows
 * and mirror what the user owns into stored flags for ads and exam levels. Construction opens a
 * connection. After setup succeeds, the product details are fetched asynchronously into the three
 * LiveData fields, and when onlyPurchases is set the owned purchases are reconciled against the
 * stored flags. New purchases arrive through onPurchasesUpdated, which sets flags and acknowledges
 * them. mIsServiceConnected is shared by the connection listener and executeServiceRequest, and
 * destroy should be called when the owning activity is done.
 */
package kurs.englishteacher

import android.app.Activity
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

import kurs.englishteacher.activities.ApiClientActivity
import kurs.englishteacher.levels.LevelsPreferences

class BillingManager(
        private val activity: Activity,
        onlyPurchases: Boolean
) : PurchasesUpdatedListener, SkuDetailsResponseListener, AcknowledgePurchaseResponseListener {

    /**
     * Pending purchases are enabled, but handlePurchase acts only on the PURCHASED state, so a
     * pending purchase changes nothing until it completes.
     */
    private var billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build()

    /**
     * Written only by the connection listener: true after a successful setup and false after a
     * disconnect.
     */
    private var mIsServiceConnected = false
    /**
     * Each stays null until onSkuDetailsResponse delivers its product, and purchase(String) reads
     * these to launch a flow.
     */
    val ads = MutableLiveData<SkuDetails>()
    val mediumExam = MutableLiveData<SkuDetails>()
    val hardExam = MutableLiveData<SkuDetails>()

    init {
        startServiceConnection {
            val skuList = ArrayList<String>()
            skuList.add(DISABLE_ADS_SKU)
            skuList.add(MEDIUM_EXAM_SKU)
            skuList.add(HARD_EXAM_SKU)
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
            billingClient.querySkuDetailsAsync(params.build(), this)
            // A non-OK query result leaves the list empty, and onQueryPurchasesFinished treats an
            // empty list as owning nothing.
            if (onlyPurchases) {
                val result = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
                val purchases = mutableListOf<Purchase>()
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    val purchasesList = result.purchasesList
                    purchases.addAll(purchasesList ?: mutableListOf())
                }
                onQueryPurchasesFinished(purchases)
            }
        }
    }

    /**
     * Maps a product ID to its cached details and throws IllegalArgumentException for any other
     * ID. If the details have not loaded yet, it shows a retry toast instead of launching.
     */
    fun purchase(sku: String) {
        val skuDetails = when (sku) {
            DISABLE_ADS_SKU -> ads.value
            MEDIUM_EXAM_SKU -> mediumExam.value
            HARD_EXAM_SKU -> hardExam.value
            else -> throw IllegalArgumentException()
        }

        if (skuDetails != null) {
            executeServiceRequest {
                val billingParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
                billingClient.launchBillingFlow(activity, billingParams)
            }
        } else {
            showToast(activity, "Try once more")
        }
    }

    fun purchase(sku: SkuDetails) {
        executeServiceRequest {
            val billingParams = BillingFlowParams.newBuilder().setSkuDetails(sku).build()
            billingClient.launchBillingFlow(activity, billingParams)
        }
    }

    fun destroy() {
        if (billingClient.isReady)
            billingClient.endConnection()
    }

    /**
     * The callback runs only when setup returns OK. After a failed setup nothing runs and no retry
     * is made.
     */
    private fun startServiceConnection(callback: () -> Unit) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true
                    callback.invoke()
                }
            }

            override fun onBillingServiceDisconnected() {
                mIsServiceConnected = false
            }
        })
    }

    /**
     * Reconnects first when the flag is false, and the request then runs from the setup listener
     * once the connection is ready.
     */
    private fun executeServiceRequest(callback: () -> Unit) {
        if (mIsServiceConnected) {
            callback.invoke()
        } else {
            startServiceConnection(callback)
        }
    }

    /**
     * Any non-OK code, including a user cancel, or a null list leads to the "Purchase problem"
     * toast.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else {
            showToast(activity, "Purchase problem")
        }
    }

    /**
     * The medium product sets MEDIUM_LEVEL_BILLING_2 and the hard product sets
     * MEDIUM_LEVEL_BILLING_3. Other products only reach the acknowledgement step.
     */
    private fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            when (purchase.sku) {
                DISABLE_ADS_SKU -> {
                    SDPreferences.put(IS_ADS_DISABLED, true)
                    ApiClientActivity.unlockAchievement(R.string.achievement_ads)
                    Toast.makeText(activity, R.string.ads_disabled, Toast.LENGTH_SHORT).show()
                }
                MEDIUM_EXAM_SKU -> LevelsPreferences.put("MEDIUM_LEVEL_BILLING_2", true)
                HARD_EXAM_SKU -> LevelsPreferences.put("MEDIUM_LEVEL_BILLING_3", true)
            }
            // Acknowledgement runs only once per purchase, and its outcome arrives in
            // onAcknowledgePurchaseResponse.
            if (!purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                billingClient.acknowledgePurchase(params, this)
            }
        }
    }

    /**
     * A toast appears only on success, so a failed acknowledgement stays silent.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val purchased = activity.getString(R.string.purchased)
            showToast(activity, purchased)
        }
    }

    fun showToast(activity: Activity, text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * The result code is not checked. A null list leaves all three LiveData values as they were,
     * and unknown IDs are skipped.
     */
    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {
        if (skuDetailsList != null) {
            for (detail in skuDetailsList) {
                when (detail.sku) {
                    DISABLE_ADS_SKU -> ads.value = detail
                    MEDIUM_EXAM_SKU -> mediumExam.value = detail
                    HARD_EXAM_SKU -> hardExam.value = detail
                }
            }
        }
    }

    /**
     * Works in two passes. The first grants the flag for each owned product, with a toast only
     * when the flag was not already set, and records which products were seen. The second clears
     * every set flag whose product was not seen. Example: if the ads flag is true and the list
     * holds only medium_test_exam, the ads flag becomes false and MEDIUM_LEVEL_BILLING_2 ends up
     * true.
     */
    private fun onQueryPurchasesFinished(result: List<Purchase>?) {
        if (result == null) return
        var disable_ads = false
        var medium_exam_sku = false
        var hard_exam_sku = false
        for (purchase in result) {
            when (purchase.sku) {
                DISABLE_ADS_SKU -> {
                    // The check makes the flag, achievement and toast happen once, not on every
                    // query.
                    if (isAdsEnabled()) {
                        SDPreferences.put(IS_ADS_DISABLED, true)
                        ApiClientActivity.unlockAchievement(R.string.achievement_ads)
                        Toast.makeText(activity, R.string.ads_disabled, Toast.LENGTH_SHORT).show()
                    }
                    disable_ads = true
                }
                MEDIUM_EXAM_SKU -> {
                    if (!LevelsPreferences.getBoolean("MEDIUM_LEVEL_BILLING_2", false)) {
                        LevelsPreferences.put("MEDIUM_LEVEL_BILLING_2", true)
                        Toast.makeText(activity, R.string.purchased, Toast.LENGTH_SHORT).show()
                    }
                    medium_exam_sku = true
                }
                HARD_EXAM_SKU -> {
                    if (!LevelsPreferences.getBoolean("MEDIUM_LEVEL_BILLING_3", false)) {
                        LevelsPreferences.put("MEDIUM_LEVEL_BILLING_3", true)
                        Toast.makeText(activity, R.string.purchased, Toast.LENGTH_SHORT).show()
                    }
                    hard_exam_sku = true
                }
            }
        }
        // Revoke unlocks whose purchases are no longer owned
        if (isAdsDisabled() && !disable_ads) {
            SDPreferences.put(IS_ADS_DISABLED, false)
        }
        if (LevelsPreferences.getBoolean("MEDIUM_LEVEL_BILLING_2", false) && !medium_exam_sku) {
            LevelsPreferences.put("MEDIUM_LEVEL_BILLING_2", false)
        }
        if (LevelsPreferences.getBoolean("MEDIUM_LEVEL_BILLING_3", false) && !hard_exam_sku) {
            LevelsPreferences.put("MEDIUM_LEVEL_BILLING_3", false)
        }
    }

    companion object {

        /**
         * This is the preference key for the ads-disabled flag. Changing it would make already
         * stored flags unreadable.
         */
        const val IS_ADS_DISABLED = "BONUS_CODE"
        const val DISABLE_ADS_SKU = "disable_ads"
        const val MEDIUM_EXAM_SKU = "medium_test_exam"
        const val HARD_EXAM_SKU = "hard_test_exam"

        fun isAdsEnabled(): Boolean = !isAdsDisabled()

        /**
         * Defaults to false, so ads count as enabled until a flag has been stored.
         */
        fun isAdsDisabled(): Boolean {
            return SDPreferences.getPreferences().getBoolean(IS_ADS_DISABLED, false)
        }
    }
}
