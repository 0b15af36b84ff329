/*
 * Robolectric tests of BillingManager against a BillingClient whose static TEST_PURCHASED set
 * lists the products the store reports as owned. One test checks that a purchase that is not paid
 * only shows a toast. The other checks that opening the main screen brings the stored product
 * flags in line with that set.
 */
package kurs.englishteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import kurs.englishteacher.activities.MainActivity;
import kurs.englishteacher.levels.LevelsPreferences;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BillingManagerTest extends AppTest {

    /**
     * TEST_PURCHASED is static and lives on past each test, so it is emptied afterwards to keep
     * one test's owned products out of the next test.
     */
    @After
    public void tearDown() {
        BillingClient.TEST_PURCHASED.clear();
    }

    @Test
    public void aPurchaseThatIsNotPaidUnlocksNothing() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A medium-exam purchase that does not go through must show a toast, leave the level flag
        // unset and keep ads on.
        new BillingManager(activity, false).purchase(BillingManager.MEDIUM_EXAM_SKU);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Purchase problem", ShadowToast.getTextOfLatestToast());
        assertFalse(LevelsPreferences.getBoolean("MEDIUM_LEVEL_BILLING_2", false));
        assertTrue(BillingManager.Companion.isAdsEnabled());
    }

    @Test
    public void theMainScreenRestoresOwnedProductsAndRevokesTheOthers() {
        // The stored flags say ads are off and the medium exam is bought, while the store owns
        // only the hard exam. Starting the main screen must bring the flags in line with the
        // store.
        SDPreferences.put(BillingManager.IS_ADS_DISABLED, true);
        LevelsPreferences.put("MEDIUM_LEVEL_BILLING_2", true);
        // the store owns only the hard exam
        BillingClient.TEST_PURCHASED.add(BillingManager.HARD_EXAM_SKU);

        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The owned hard exam is expected under MEDIUM_LEVEL_BILLING_3, and the medium exam under
        // MEDIUM_LEVEL_BILLING_2, which is revoked.
        assertTrue(LevelsPreferences.getBoolean("MEDIUM_LEVEL_BILLING_3", false));
        assertFalse(LevelsPreferences.getBoolean("MEDIUM_LEVEL_BILLING_2", false));
        assertFalse(BillingManager.Companion.isAdsDisabled());
    }
}
