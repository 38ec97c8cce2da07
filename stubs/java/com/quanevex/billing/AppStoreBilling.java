// Stands in for the app store's billing service, which can't be had here. It answers unpaid: no
// purchase starts, so none succeeds, and a restore finds no purchases.
package com.quanevex.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.k3.tvguide.R;

import java.util.ArrayList;

public class AppStoreBilling extends Billing {

    public AppStoreBilling(Context context, BillingListener listener) {
        super(context, listener);
    }

    @Override
    public int getIconId() {
        return R.drawable.billing_store;
    }

    @Override
    public String getDisplayName() {
        return context.getString(R.string.billing_store_name);
    }

    /** The store can't be reached. */
    @Override
    public boolean openMarketActivity() {
        return false;
    }

    @Override
    public boolean startPurchase(Activity activity, String itemId) {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    /** Holds no connection, so nothing to release. */
    @Override
    public void destroy() {
    }

    /** A week, in seconds. */
    @Override
    public int getValidityWindow() {
        return 7 * 24 * 60 * 60;
    }

    @Override
    public boolean launchPurchase(Activity activity, String itemId) {
        return false;
    }

    /** Answers later on the main thread, as a store would: an OK restore with no purchases. */
    @Override
    public boolean queryPurchases(boolean forceCommand) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handleRestoreResult(ResponseCode.RESULT_OK, new ArrayList<Purchase>());
            }
        });
        return true;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    /** No store screen is ever started, so no result belongs to it. */
    @Override
    public boolean handleActivityResult(int request, int response, Intent data) {
        return false;
    }
}
