/*
 * Checks the flow with two supported billings registered. A purchase through BillingController
 * opens BillingSelectActivity for a result; the activity lists each billing by display name and
 * icon; a click starts the purchase on the chosen billing, with the host activity, and closes the
 * list.
 */
package com.quanevex.billing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.k3.tvguide.R;
import com.quanevex.billing.BillingController;
import com.quanevex.billing.FakeBilling;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BillingSelectActivityTest {

    @After
    public void resetController() {
        // BillingController keeps a static instance; clearing it stops the billings added here
        // from reaching later tests.
        BillingController.instance = null;
    }

    @Test
    public void twoSupportedBillingsAreOfferedAndThePickPurchases() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BillingController controller = BillingController.getInstance();
        FakeBilling first = new FakeBilling(host, "First");
        FakeBilling second = new FakeBilling(host, "Second");
        controller.add(first);
        controller.add(second);

        assertTrue(controller.startPurchase(host, "full", false, null));
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(BillingSelectActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(7100, started.requestCode);

        // Built from the captured intent, as the system would start it.
        BillingSelectActivity select = Robolectric.buildActivity(BillingSelectActivity.class, started.intent).setup().get();
        ListView list = select.findViewById(R.id.billing_list);
        assertEquals(2, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(1, null, list);
        assertEquals("Second", row.getText().toString());
        assertTrue(row.getCompoundDrawables()[0] != null);

        // Clicking row 1 must start the purchase on the second billing only, on the host rather
        // than on the selection activity.
        list.performItemClick(row, 1, 1);
        assertNull(first.purchaseItem);
        assertEquals("full", second.purchaseItem);
        assertSame(host, second.purchaseActivity);
        assertTrue(select.isFinishing());
    }
}
