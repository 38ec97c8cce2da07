/*
 * Follows the app's start from the splash screen to the main screen against the local listings
 * server. The first test stops the server to check the failure view, the error toast and the
 * retry. The second checks that moving the day pager to its last page loads that day's programs.
 * mainScreenAfter waits for the splash to start the next activity and then builds it from that
 * intent, because Robolectric records started activities without launching them.
 */
package com.k3.tvguide;

import static com.k3.tvguide.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import app.ui.MainFragment;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    @Before
    public void setUp() throws Exception {
        // The listings server must be up for each test, and the retry test stops it and then
        // brings it back itself.
        AppTestSupport.startListings();
        AppTestSupport.resetRepository();
    }

    private static MainActivity mainScreenAfter(SplashScreenActivity splash) throws Exception {
        // A one-element array lets the lambda hand the started intent back, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        assertTrue(idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    @Test
    public void withTheServerDownTheSplashOffersARetry() throws Exception {
        AppTestSupport.stopListings();
        SplashScreenActivity splash;
        try {
            splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            assertTrue(idleUntil(() -> splash.loadFailedView.getVisibility() == View.VISIBLE));
        } finally {
            // Restarting in finally keeps a failed wait from leaving the server down, both for the
            // retry below and for later tests.
            AppTestSupport.startListings();
        }
        assertEquals(splash.getString(R.string.err_loading), ShadowToast.getTextOfLatestToast());

        splash.loadFailedView.performClick();
        // The click hides the failure view at once, before the retried load completes.
        assertEquals(View.INVISIBLE, splash.loadFailedView.getVisibility());
        assertEquals(4, mainScreenAfter(splash).channels.length);
    }

    /** True when a page's first channel row starts with a program of the day (its id holds the date). */
    private static boolean showsDay(ViewGroup pager, String day) {
        // The pager keeps several pages as children, so every page is searched, not only the
        // current one.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup channels = pager.getChildAt(i).findViewById(R.id.channels);
            ViewGroup programs = channels == null ? null : channels.getChildAt(0).findViewById(R.id.programs);
            if (programs != null && programs.getChildCount() > 0
                    && programs.getChildAt(0).getTransitionName().contains(day)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void swipingToTheLastDayLoadsIt() throws Exception {
        MainActivity main = mainScreenAfter(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        MainFragment fragment = (MainFragment) main.currentFragment;
        // Locale.US keeps the digits ASCII, and the dashes around the date match it as it appears
        // inside a program view's transition name, for example "-20300601-".
        String day = new SimpleDateFormat("-yyyyMMdd-", Locale.US).format(fragment.pagerAdapter.dateAt(6));
        fragment.pager.setCurrentItem(6);
        // The page's programs arrive asynchronously after the swipe, so the test idles until they
        // show.
        assertTrue(idleUntil(() -> showsDay(fragment.pager, day)));
    }
}
