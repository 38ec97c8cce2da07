package com.k3.tvguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.MainFragment;

import java.nio.file.Paths;

import listings.ListingsServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static ListingsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ListingsServer.start("127.0.0.1", 0, Paths.get("stubs/listings.txt"));
        System.setProperty("tvguide.base_url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launcherOpensMainScreenWithTodaysPrograms() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(25);
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainFragment fragment = (MainFragment) main.currentFragment;
        assertEquals(4, fragment.pagerAdapter.channels.length);
        LinearLayout channels = fragment.pager.findViewById(R.id.channels);
        assertEquals(4, channels.getChildCount());
        LinearLayout programs = channels.getChildAt(0).findViewById(R.id.programs);
        assertTrue(programs.getChildCount() > 0);
    }
}
