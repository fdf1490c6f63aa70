/*
 * Checks the pro-upgrade offer on MainActivity against an in-process billing service. The tests
 * tap the offer's two buttons, feed purchase results to onActivityResult and simulate long pauses.
 * Store lists pro_upgrade from getPurchases only when built as owned, and records the sku passed
 * to getBuyIntent. start binds it to the com.android.vending billing component before Started.main
 * runs. The tests read the offer view, the waiting view and App.isSunVisible.
 */
package com.soltavan.compass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.vending.billing.api.BillingService;

import com.soltavan.compass.R;
import com.soltavan.compass.Started;
import com.soltavan.compass.app.App;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseTest {
    private final App app = App.getInstance();

    /** The store as this test binds it: it owns the pro upgrade only when told so. */
    private static class Store extends BillingService.Stub {
        final boolean owned;
        String buySku;

        Store(boolean owned) {
            this.owned = owned;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            // The same list fills the item, data and signature lists and is empty when not owned;
            // RESPONSE_CODE 0 is success.
            ArrayList<String> items = new ArrayList<>();
            if (owned) {
                items.add("pro_upgrade");
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", items);
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", items);
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            // Kept so the test can check which sku the offer asked to buy.
            buySku = sku;
            Bundle bundle = new Bundle();
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }
    }

    private static MainActivity start(Store store) {
        // A bindService to this component now connects to store, so the app gets its answers.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), store);
        return Started.main();
    }

    private static View offer(MainActivity main) {
        return main.findViewById(R.id.view_purchase);
    }

    private static Intent result(String sku, int responseCode) {
        // RESPONSE_CODE plus purchase data JSON whose productId is the given sku.
        return new Intent().putExtra("RESPONSE_CODE", responseCode).putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + sku + "\"}");
    }

    private static void pauseAndResume(MainActivity main, long pausedMillis) throws Exception {
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        Field pausedTime = MainActivity.class.getDeclaredField("pausedTime");
        pausedTime.setAccessible(true);
        // Set after onPause and before onResume, so the resume sees a pause of pausedMillis.
        pausedTime.setLong(main, System.currentTimeMillis() - pausedMillis);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        Started.idle(20);
    }

    /** Job 19: the unpaid store brings the offer; 'Free version' waits for an ad (none served), then goes on. */
    @Test
    public void unpaidGetsOfferAndFreeVersionWaitsThenGoesOn() {
        MainActivity main = Started.main();
        View offer = offer(main);
        assertNotNull(offer);
        assertFalse(app.isSunVisible);
        Started.draw(offer);
        // An eighth of the height above centre is "Free version".
        Started.tap(offer, offer.getWidth() / 2f, offer.getHeight() / 2f - offer.getHeight() / 8f);
        // Right after the tap the waiting view is up and the offer stays; after 100 ms of looper
        // time both are gone.
        assertNotNull(main.waitingView);
        assertNotNull(offer(main));
        Started.idle(100);
        assertNull(main.waitingView);
        assertNull(offer(main));
    }

    /** Job 19: a store that owns the pro upgrade: no offer, pro. */
    @Test
    public void ownedUpgradeGetsNoOffer() {
        MainActivity main = start(new Store(true));
        assertNull(offer(main));
        assertTrue(app.isSunVisible);
    }

    /** Job 19: 'Purchase' asks the store for the buy intent; the successful result marks pro and closes the offer. */
    @Test
    public void purchaseBuysProAndClosesOffer() {
        Store store = new Store(false);
        MainActivity main = start(store);
        View offer = offer(main);
        Started.draw(offer);
        // An eighth of the height below centre is "Purchase".
        Started.tap(offer, offer.getWidth() / 2f, offer.getHeight() / 2f + offer.getHeight() / 8f);
        assertEquals("pro_upgrade", store.buySku);
        assertEquals(1001, shadowOf(main).getLastIntentSenderRequest().requestCode);
        // RESULT_OK, sku pro_upgrade and response 0 together are what the test expects to mark the
        // app pro.
        shadowOf(main).callOnActivityResult(1001, Activity.RESULT_OK, result("pro_upgrade", 0));
        assertTrue(app.isSunVisible);
        assertNull(offer(main));
    }

    /** Rule: a wrong sku, a canceled result or a store error leaves the offer. */
    @Test
    public void failedPurchaseResultLeavesOffer() {
        MainActivity main = Started.main();
        // Each of these results fails one check: the wrong sku, a canceled result, or store
        // response 1.
        shadowOf(main).callOnActivityResult(1001, Activity.RESULT_OK, result("other", 0));
        shadowOf(main).callOnActivityResult(1001, Activity.RESULT_CANCELED, result("pro_upgrade", 0));
        shadowOf(main).callOnActivityResult(1001, Activity.RESULT_OK, result("pro_upgrade", 1));
        assertFalse(app.isSunVisible);
        assertNotNull(offer(main));
    }

    /** Job 19: back on the offer closes the app. */
    @Test
    public void backOnOfferClosesApp() {
        MainActivity main = Started.main();
        // With the offer up, a single back finishes, with no two-back hint.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Job 19 and rule: the offer comes back after over an hour paused, not under an hour, nor when pro. */
    @Test
    public void offerReturnsAfterAnHourPausedUnlessPro() throws Exception {
        MainActivity main = Started.main();
        Started.pastOffer(main);
        // 3,000,000 ms is 50 minutes, under the hour of 3,600,000 ms, so no offer.
        pauseAndResume(main, 3000000);
        assertNull(offer(main));
        // 3,700,000 ms is about 62 minutes, over the hour.
        pauseAndResume(main, 3700000);
        assertNotNull(offer(main));
        // Buying while the offer shows closes it and makes the app pro, so a later long pause
        // brings no offer.
        shadowOf(main).callOnActivityResult(1001, Activity.RESULT_OK, result("pro_upgrade", 0));
        assertNull(offer(main));
        pauseAndResume(main, 3700000);
        assertNull(offer(main));
    }
}
