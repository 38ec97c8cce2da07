/*
 * A Billing whose store calls reach no store. startPurchase and launchPurchase only record the
 * activity and the item, queryPurchases reports success, activity results are not handled, and the
 * public fields let a test switch support and the validity window.
 */
package com.quanevex.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.k3.tvguide.R;

/** A Billing whose store answers as the test sets it, to test Billing's own rules. */
public class FakeBilling extends Billing {
    public final String name;
    public boolean supported = true;
    /**
     * In seconds, since BillingTest compares it with Billing.nowSeconds stamps; in that test, 0
     * means no window.
     */
    public int window = 3600;
    public Activity purchaseActivity;
    public String purchaseItem;

    public FakeBilling(Context context, String name) {
        super(context, null);
        this.name = name;
    }

    @Override public int getIconId() { return R.drawable.billing_store; }
    @Override public String getDisplayName() { return name; }
    @Override public boolean openMarketActivity() { return false; }

    @Override
    public boolean startPurchase(Activity activity, String itemId) {
        purchaseActivity = activity;
        purchaseItem = itemId;
        return true;
    }

    @Override public boolean isAvailable() { return supported; }
    @Override public void destroy() { }
    @Override public int getValidityWindow() { return window; }
    /**
     * Goes through startPurchase, so either entry point fills purchaseActivity and purchaseItem.
     */
    @Override public boolean launchPurchase(Activity activity, String itemId) { return startPurchase(activity, itemId); }
    @Override public boolean queryPurchases(boolean forceCommand) { return true; }
    @Override public boolean isSupported() { return supported; }
    @Override public boolean handleActivityResult(int request, int response, Intent data) { return false; }
}
