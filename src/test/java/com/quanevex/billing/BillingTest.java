/*
 * Checks Billing's own bookkeeping through FakeBilling: when an item counts as purchased, when a
 * restore is due, the checks on item ids, and how a purchase result reaches a listener. Times are
 * stamps in seconds, as given by Billing.nowSeconds, kept in the "billing_prefs" preferences under
 * keys prefixed with the device hash. The store helper writes them directly.
 */
package com.quanevex.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final FakeBilling billing = new FakeBilling(context, "fake");

    private void store(String key, long seconds) {
        // commit() writes synchronously, so billing's next read sees the stamp.
        context.getSharedPreferences("billing_prefs", 0).edit()
                .putLong(billing.getDeviceHash() + key, seconds).commit();
    }

    private Billing.Purchase purchase(String sku) {
        Billing.Purchase purchase = new Billing.Purchase();
        purchase.sku = sku;
        return purchase;
    }

    @Test
    public void isPurchasedComparesStampWithRestore() {
        assertFalse("unknown before any restore or stamp", billing.isPurchased("full"));

        // Gives a successful restore with no purchases, which the item stamps below are then
        // compared with.
        billing.handleRestoreResult(Billing.ResponseCode.RESULT_OK, new ArrayList<Billing.Purchase>());
        billing.storeItemTime("new", Billing.nowSeconds());
        // "new", stamped now, falls within the 3600 s window and counts; "old", stamped at 1 s,
        // lies far outside it and does not.
        billing.storeItemTime("old", 1);
        assertTrue(billing.isPurchased("new"));
        assertFalse(billing.isPurchased("old"));
        assertFalse(billing.isPurchased("full"));

        billing.window = 0;
        assertTrue("no window keeps an earlier stamp", billing.isPurchased("old"));
        assertFalse(billing.isPurchased("full"));
    }

    @Test
    public void isRestoreNeeded() {
        long now = Billing.nowSeconds();
        assertTrue("never restored", billing.isRestoreNeeded());

        store("restored_time", now - 150);
        assertFalse("restored, nothing bought", billing.isRestoreNeeded());

        store("last_purchase_time", now - 100);
        assertTrue("bought after the restore", billing.isRestoreNeeded());

        store("last_purchase_time", now - 200);
        billing.window = 1000;
        // The purchase at now−200 with a 1000 s window runs until now+800, and the restore at
        // now−150 falls inside it.
        assertFalse("restored inside a running window", billing.isRestoreNeeded());
        billing.window = 100;
        // With 100 s, the window ended at now−100. The restore at now−150 came before that end, so
        // another restore is needed.
        assertTrue("window passed with no later restore", billing.isRestoreNeeded());
    }

    @Test
    public void purchaseAndConsumeRejectEmptyId() {
        // Empty and null ids are rejected even though the activity is null.
        assertThrows(IllegalArgumentException.class, () -> billing.purchase(null, ""));
        assertThrows(IllegalArgumentException.class, () -> billing.purchase(null, null));
        assertThrows(IllegalArgumentException.class, () -> billing.consume(null, ""));
        assertThrows(IllegalArgumentException.class, () -> billing.consume(null, null));
    }

    @Test
    public void onPurchaseResultWithAndWithoutListener() {
        assertTrue("no listener: true even on failure",
                billing.onPurchaseResult(purchase("full"), Billing.ResponseCode.RESULT_ERROR));
        assertFalse(billing.isPurchased("full"));

        List<Billing.ResponseCode> heard = new ArrayList<>();
        billing.setListener(new BillingListener() {
            @Override
            public void onPurchased(Billing b, Billing.Purchase p, Billing.ResponseCode response) {
                // The listener gets the same Billing object that received the result.
                assertSame(billing, b);
                heard.add(response);
            }

            @Override
            public void onInitCompleted(Billing b, Billing.ResponseCode response, boolean available) {
            }

            @Override
            public void onRestored(Billing b, Billing.ResponseCode response, List<Billing.Purchase> purchases) {
            }
        });
        // With a listener set, the return is false on a cancel and true on success. The listener
        // hears both results in order, and only RESULT_OK stamps the item.
        assertFalse(billing.onPurchaseResult(purchase("full"), Billing.ResponseCode.RESULT_USER_CANCELED));
        assertFalse(billing.isPurchased("full"));
        assertTrue(billing.onPurchaseResult(purchase("full"), Billing.ResponseCode.RESULT_OK));
        assertTrue(billing.isPurchased("full"));
        assertEquals(List.of(Billing.ResponseCode.RESULT_USER_CANCELED, Billing.ResponseCode.RESULT_OK), heard);
    }
}
