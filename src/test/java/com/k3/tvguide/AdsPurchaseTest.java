/*
 * Checks the banner in the main screen's ad frame and the purchase path that turns ads off. Each
 * test starts from a fresh repository singleton, builds MainActivity through Robolectric and reads
 * the ads flag from AdPreferences.
 */
package com.k3.tvguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.ui.AdPreferences;
import app.ui.MainFragment;

import com.google.android.gms.ads.AdView;
import com.quanevex.billing.Billing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsPurchaseTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetRepository();
    }

    private static ViewGroup adFrame(MainActivity activity) {
        // Works only while the current fragment is the MainFragment and its view exists.
        return ((MainFragment) activity.currentFragment).getView().findViewById(R.id.ad_frame);
    }

    @Test
    public void mainScreenShowsTheBannerWhileAdsAreOn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup frame = adFrame(activity);
        assertEquals(1, frame.getChildCount());
        // The banner is an AdView whose unit id is the AdmobKey string.
        assertEquals(activity.getString(R.string.AdmobKey), ((AdView) frame.getChildAt(0)).adUnitId);
        // Another screen over the main one, then Back: the main screen's new view shows the banner again.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new Fragment()).addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(1, adFrame(activity).getChildCount());

        // The setting is stored, so a newly built activity leaves the frame empty.
        AdPreferences.setShowAds(activity, false);
        assertEquals(0, adFrame(Robolectric.buildActivity(MainActivity.class).setup().get()).getChildCount());
    }

    @Test
    public void purchaseStaysUnpaidUntilTheStoreReportsFull() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.string.purchase));
        shadowOf(activity).clickMenuItem(R.string.purchase);
        // Under Robolectric the store reports billing as unsupported through a toast, and ads stay
        // on.
        assertEquals("Billing not supported", ShadowToast.getTextOfLatestToast());
        assertTrue(AdPreferences.isShowAds(activity));

        Billing.Purchase purchase = new Billing.Purchase();
        purchase.sku = "full";
        // Called directly as the store would, a RESULT_OK purchase with the sku full turns ads off
        // and empties the frame without waiting.
        activity.billing.onPurchaseResult(purchase, Billing.ResponseCode.RESULT_OK);
        assertFalse(AdPreferences.isShowAds(activity));
        assertEquals(0, adFrame(activity).getChildCount());
        // The menu rebuild runs on the looper; after idling, the purchase item is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.string.purchase));
    }
}
