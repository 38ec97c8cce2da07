/*
 * Callbacks a Billing calls when it finishes initializing, a purchase or a restore; MainActivity
 * acts only on onPurchased.
 */
package com.quanevex.billing;

import java.util.List;

/**
 * Told by a Billing of its init, of purchase results and of restored purchases.
 */
public interface BillingListener {

    void onPurchased(Billing billing, Billing.Purchase purchase, Billing.ResponseCode response);

    /**
     * MainActivity leaves this empty, so what is reported here changes nothing on its screen.
     */
    void onInitCompleted(Billing billing, Billing.ResponseCode response, boolean available);

    /** purchases is only sure to be non-null when response is OK. */
    void onRestored(Billing billing, Billing.ResponseCode response, List<Billing.Purchase> purchases);
}
