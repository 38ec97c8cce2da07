/*
 * Checks the plain start with the listings server up: the splash screen starts the main screen,
 * whose pager lists four channel rows, and the first row has at least one program. The splash's
 * started intent is built into MainActivity here because Robolectric only records it.
 */
package com.k3.tvguide;

import static com.k3.tvguide.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import app.ui.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.startListings();
        AppTestSupport.resetRepository();
    }

    @Test
    public void launcherOpensMainScreenWithTodaysPrograms() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The splash loads data before starting the next screen, so the test idles until an
        // activity has been started.
        assertTrue(idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        MainFragment fragment = (MainFragment) main.currentFragment;
        // Four of the stand-in's six channels pass the app's channel filter.
        assertEquals(4, fragment.pagerAdapter.channels.length);
        // findViewById returns the first channels list in the pager's view order, which is one
        // page's list.
        LinearLayout channels = fragment.pager.findViewById(R.id.channels);
        assertEquals(4, channels.getChildCount());
        LinearLayout programs = channels.getChildAt(0).findViewById(R.id.programs);
        assertTrue(programs.getChildCount() > 0);
    }
}
