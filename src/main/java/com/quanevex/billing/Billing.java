/*
 * Base for a store-specific billing backend. Subclasses start purchases and queries, then report
 * back through notifyInitCompleted, onPurchaseResult and handleRestoreResult, which update stored
 * times and forward to the BillingListener. Times are kept in seconds in the billing_prefs
 * SharedPreferences under keys prefixed by getDeviceHash. last_purchase_time is written when a
 * purchase starts, restored_time after a successful restore, and item_time_ plus the sku for each
 * item. isPurchased compares an item's time with restored_time, and isRestoreNeeded uses these
 * times to decide whether a finished init triggers a restore.
 */
package com.quanevex.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Define contract for billing.
 */
public abstract class Billing {

    private static final String STORE_PREFS = "billing_prefs";

    public Context context;
    public BillingListener listener;
    public boolean initialized;
    /**
     * True from the moment a restore's queryPurchases starts until handleRestoreResult clears it;
     * while it is set, restore logs and returns true without querying again.
     */
    public boolean restoring;

    public abstract int getIconId();
    public abstract String getDisplayName();
    public abstract boolean openMarketActivity();
    public abstract boolean startPurchase(Activity activity, String itemId);

    /**
     * Whole seconds, truncated: 12345678 ms gives 12345, the unit of every stored time.
     */
    public static final long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    public enum ResponseCode {
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_SERVICE_UNAVAILABLE,
        RESULT_BILLING_UNAVAILABLE,
        RESULT_BILLING_FAILED,
        RESULT_ITEM_UNAVAILABLE,
        RESULT_DEVELOPER_ERROR,
        RESULT_ALREADY_OWNED,
        RESULT_ERROR;

        public boolean isOk() {
            return this == RESULT_OK;
        }
    }

    /**
     * Contract for purchase
     */
    public static class Purchase {
        public String sku;

        @Override
        public String toString() {
            return "Purchase(id:" + sku + ")";
        }
    }

    public abstract boolean isAvailable();

    public abstract void destroy();

    public static String getResourceString(Context context, String key) {
        try {
            // An unknown name yields id 0, getString then throws, and the catch turns that into
            // null.
            int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
            return context.getString(id);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean onPurchaseResult(final Purchase purchase, final ResponseCode response) {
        if (response.isOk()) {
            // The item time is committed before the listener runs, so the callback already sees
            // it.
            storeItemTime(purchase.sku, nowSeconds());
        }

        // With a listener the result is whether the response was OK; without one it is always
        // true.
        if (listener != null) {
            listener.onPurchased(this, purchase, response);
            return response.isOk();
        }
        return true;
    }

    /**
     * Called from subclass after init is completed.
     *
     * @param response Status
     */
    public void notifyInitCompleted(final ResponseCode response, boolean available) {
        initialized = true;
        if (listener != null) {
            listener.onInitCompleted(this, response, available);
        }
        // A successful init starts a forced restore whenever isRestoreNeeded says so.
        if (response.isOk() && isRestoreNeeded()) {
            restore(true);
        }
    }

    private static final int restoreOffset = 24 * 60 * 60;

    /**
     * A restore is needed if none has ever happened, or if a purchase started after the last one.
     * Otherwise it is needed only once the validity window after the last purchase has ended and
     * the last restore came before that end. Example: window 3600, purchase at 1000 and restore at
     * 2000 give an end of 4600, so the result is true at time 5000 and false at 4000.
     */
    public boolean isRestoreNeeded() {
        long validTime = getRestoredTime();
        long lastPurchaseTime = context.getSharedPreferences(STORE_PREFS, 0)
                .getLong(getDeviceHash() + "last_purchase_time", 0);
        long current = nowSeconds();
        if (validTime != 0) {
            if (lastPurchaseTime > validTime) {
                return true;
            }
            // Validity time sync. Check start overlap
            long validTimeOffset = getValidityWindow() + lastPurchaseTime;
            return lastPurchaseTime != 0 && validTime < validTimeOffset && current > validTimeOffset;
        }

        return true;
    }

    // Validity window in seconds
    public abstract int getValidityWindow();

    public final boolean restore(final boolean forceCommand) {
        if (restoring) {
            Log.w("Billing", "Already restoring");
            return true;
        }
        if (!forceCommand) {
            long validTime = getRestoredTime();
            // Validity test
            if (validTime == 0 || nowSeconds() < validTime
                    || (validTime + restoreOffset) >= validTime) {
                return false;
            }
        }
        // The flag holds queryPurchases' result, so a query that did not start leaves restore free
        // to run again.
        restoring = queryPurchases(forceCommand);
        return restoring;
    }

    public abstract boolean launchPurchase(Activity activity, String itemId);

    public boolean consume(Activity activity, String itemId) {
        if (itemId == null || itemId.length() == 0) {
            throw new IllegalArgumentException("Not valid id");
        }
        return launchPurchase(activity, itemId);
    }

    public abstract boolean queryPurchases(boolean forceCommand);

    /**
     * To be called from subclass when purchases are restored
     */
    public void handleRestoreResult(final ResponseCode response, List<Purchase> purchases) {
        // Reset restoring flag
        restoring = false;
        // restoring is already cleared whatever the response. On success restored_time is written
        // before the item times, both from nowSeconds, so returned skus get times at or after it
        // and count as purchased. Skus that were not returned keep older times and fall below it.
        if (response.isOk()) {
            // Update restored time
            SharedPreferences.Editor prefs = context.getSharedPreferences(STORE_PREFS, 0).edit();
            prefs.putLong(getDeviceHash() + "restored_time", nowSeconds());
            prefs.commit();
            // Store purchase times
            for (Purchase purchase : purchases) {
                storeItemTime(purchase.sku, nowSeconds());
            }
        }
        if (listener != null) {
            listener.onRestored(this, response, purchases);
        }
    }

    public abstract boolean isSupported();

    public final long getRestoredTime() {
        long value = context.getSharedPreferences(STORE_PREFS, 0)
                .getLong(getDeviceHash() + "restored_time", 0L);
        return value;
    }

    public final void storeItemTime(String itemId, long value) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(STORE_PREFS, 0).edit();
        prefs.putLong(getDeviceHash() + "item_time_" + itemId, value);
        prefs.commit();
    }

    /**
     * An item counts when its time is at or after the last restore. Example: with a restore at
     * 2000, an item at 1500 gives false, or true when the validity window is 0.
     */
    public boolean isPurchased(String itemId) {
        long itemTime = context.getSharedPreferences(STORE_PREFS, 0)
                .getLong(getDeviceHash() + "item_time_" + itemId, 0L);
        long restoredTime = getRestoredTime();
        boolean result = itemTime >= restoredTime;
        // Without a validity window an item bought before the last restore still counts
        if (!result && itemTime > 0 && getValidityWindow() == 0) {
            result = true;
        }
        // Checked last because, with both times zero, the comparison above would give true.
        if (restoredTime == 0 && itemTime == 0) {
            Log.w("Billing", "Purchases not yet restored. Purchase state not known.");
            return false;
        }
        return result;
    }

    public abstract boolean handleActivityResult(int request, int response, Intent data);

    /**
     * Builds SHA-1 over ANDROID_ID plus the subclass's simple name, with each byte in hex, and
     * follows it with a slash. If SHA-1 is unavailable the raw string is used instead. Keys are
     * thus per device and per subclass, so renaming a subclass leaves its stored times under the
     * old prefix.
     */
    public final String getDeviceHash() {
        StringBuilder result = new StringBuilder();

        String baseString = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID) + getClass().getSimpleName();

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(baseString.getBytes());
            byte[] hash = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < hash.length && i < 20; i++) {
                hexString.append(Integer.toHexString(0xFF & hash[i]));
            }
            result.append(hexString);
        } catch (NoSuchAlgorithmException e) {
            result.append(baseString);
        }
        // Append delimiter
        result.append('/');
        return result.toString();
    }

    public boolean purchase(Activity activity, String itemId) {
        return purchase(activity, itemId, listener);
    }

    /**
     * Initiates "one time" change (purchase)
     */
    public boolean purchase(Activity activity, String itemId, BillingListener listener) {
        if (itemId == null || itemId.length() == 0) {
            throw new IllegalArgumentException("Not valid id");

        }

        // The passed listener replaces the stored one and also receives later init, purchase and
        // restore callbacks.
        setListener(listener);
        boolean result = startPurchase(activity, itemId);
        // Store time of purchase
        if (result) {
            SharedPreferences.Editor prefs = context.getSharedPreferences(STORE_PREFS, 0).edit();
            prefs.putLong(getDeviceHash() + "last_purchase_time", nowSeconds());
            prefs.commit();
        }
        return result;
    }

    public Billing(Context context, BillingListener l) {
        this.context = context;
        this.listener = l;
    }

    public void setListener(BillingListener l) {
        this.listener = l;
    }
}
