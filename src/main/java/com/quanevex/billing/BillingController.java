/*
 * Singleton list of Billing backends that routes a purchase request. startPurchase needs an
 * Activity, taken either from the context itself or from a ContextThemeWrapper's base, and throws
 * otherwise. Unless selection is forced, it purchases directly when exactly one backend reports
 * isSupported. In every other case it records the activity and item id and opens
 * BillingSelectActivity for a result.
 */
package com.quanevex.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;

import com.quanevex.billing.ui.BillingSelectActivity;

import java.util.ArrayList;

/**
 * Class that contains all implementation classes and makes choices
 * for user.
 */
public class BillingController extends ArrayList<Billing> {

    public static BillingController instance;

    public Activity activity;
    public String pendingItemId;

    public boolean startPurchase(Context context, String itemId, boolean forceSelection,
                                 BillingListener listener) {
        Activity a = null;
        if (context instanceof Activity) {
            a = (Activity) context;
        } else if (context instanceof ContextThemeWrapper) {
            ContextThemeWrapper wrapper = (ContextThemeWrapper) context;
            if (wrapper.getBaseContext() instanceof Activity) {
                a = (Activity) wrapper.getBaseContext();
            }
        }

        if(a == null){
            throw new IllegalArgumentException("No access to activity");
        }

        if (!forceSelection) {
            // Purchase directly only when exactly one billing is supported
            Billing session = null;
            // The first supported backend is chosen. A second one resets the choice and stops the
            // scan, and finding none leaves it null, so both of those cases go to selection.
            for (Billing b : this) {
                if (b.isSupported()) {
                    if (session == null) {
                        session = b;
                    } else {
                        session = null;
                        break;
                    }
                }
            }
            if (session != null) {
                return session.purchase(a, itemId, listener);
            }
        }

        activity = a;
        pendingItemId = itemId;
        Intent intent = new Intent(a, BillingSelectActivity.class);
        intent.putExtra("itemId", itemId);
        // Returns true at once, since the outcome arrives later in the activity's onActivityResult
        // under request code 7100.
        a.startActivityForResult(intent, 7100);
        return true;
    }

    private BillingController() {

    }

    public static BillingController getInstance() {
        if (instance == null) {
            instance = new BillingController();
        }
        return instance;
    }
}
