/*
 * Drives the channel list's drag-to-reorder and visibility switches with synthetic touch events,
 * then checks the result in the list, the repository and the main screen. touch sends one event
 * and lets 50 ms of looper time pass, and drag chains down, move and up. The end-to-end test goes
 * from the splash to the main screen, the channel manager and back, handing the manager's result
 * to the paused main screen by hand.
 */
package com.k3.tvguide;

import static com.k3.tvguide.AppTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.data.AppRepository;
import app.ui.MainFragment;

import com.k3.tvguide.models.Channel;
import com.quanevex.ui.list.ReorderListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChannelManagementTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetRepository();
    }

    private static String[] names(Channel[] channels) {
        return Arrays.stream(channels).map(channel -> channel.name).toArray(String[]::new);
    }

    private static String[] names(ManageChannelsActivity manage) {
        String[] names = new String[manage.adapter.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = manage.adapter.getItem(i).name;
        }
        return names;
    }

    private static void touch(ReorderListView list, int action, int y) {
        long time = SystemClock.uptimeMillis();
        // Down time and event time are the same, and the fixed x of 10 lies inside the rows; the
        // event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(time, time, action, 10, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        // Advancing 50 ms runs whatever the list posted for that span before the next event
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Grabs the row's grabber grab pixels below the row's top, moves the finger to y and lifts it.
     * y stays out of the list's top and bottom tenths, where the list would scroll itself.
     */
    private static void drag(ReorderListView list, int row, int grab, int y) {
        touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(row).getTop() + grab);
        touch(list, MotionEvent.ACTION_MOVE, y);
        touch(list, MotionEvent.ACTION_UP, y);
    }

    @Test
    public void draggedAndHiddenChannelsReachTheMainScreen() throws Exception {
        AppTestSupport.startListings();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The array slot lets the lambda keep the intent the splash started; the main screen is
        // built from it.
        assertTrue(idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        shadowOf(main.get()).clickMenuItem(R.id.action_channel_edit);
        // The intent sent for a result is reused both to open the manager and to deliver its
        // result code back.
        Intent intent = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        // Paused as if covered by the manager; resumed only after the result arrives.
        main.pause();

        ManageChannelsActivity manage = Robolectric.buildActivity(ManageChannelsActivity.class, intent).setup().get();
        ReorderListView list = manage.findViewById(R.id.channels);
        // Row 1, grabbed 30 px below its top, is released 2.5 row heights plus 30 below the list
        // top, inside the third row, so it moves below that row. The first row is then hidden.
        drag(list, 1, 30, 30 + list.getChildAt(0).getHeight() * 5 / 2);
        list.getChildAt(0).findViewById(R.id.visible).performClick();
        manage.finish();
        shadowOf(main.get()).receiveResult(intent, shadowOf(manage).getResultCode(), null);
        main.resume();

        MainFragment fragment = (MainFragment) main.get().currentFragment;
        // The main screen lists only visible channels, in the new order, and its channels layout
        // has three children.
        assertArrayEquals(new String[] {"Nelonen", "MTV3", "Yle Teema & Fem"}, names(fragment.pagerAdapter.channels));
        assertEquals(3, ((LinearLayout) fragment.pager.findViewById(R.id.channels)).getChildCount());
        AppTestSupport.resetRepository();
        // Reloaded from the saved files after the reset, all four channels keep the new order and
        // the first stays hidden.
        Channel[] saved = AppRepository.getInstance(main.get()).channels;
        assertArrayEquals(new String[] {"Yle TV1", "Nelonen", "MTV3", "Yle Teema & Fem"}, names(saved));
        assertFalse(saved[0].visible);
    }

    @Test
    public void visibleChannelsKeepTheirOrder() {
        Channel[] channels = channels(4);
        channels[1].visible = false;
        channels[3].visible = false;
        // Hidden channels drop out and the rest keep their relative order; with none visible the
        // result is an empty array, not null.
        assertArrayEquals(new String[] {"C0", "C2"}, names(Channel.getVisibleChannels(channels)));
        channels[0].visible = false;
        channels[2].visible = false;
        assertEquals(0, Channel.getVisibleChannels(channels).length);
    }

    @Test
    public void dropMovesTheRowBelowTheHole() {
        AppRepository.getInstance(RuntimeEnvironment.getApplication()).channels = channels(5);
        ManageChannelsActivity manage = Robolectric.buildActivity(ManageChannelsActivity.class).setup().get();
        ReorderListView list = manage.findViewById(R.id.channels);
        int height = list.getChildAt(0).getHeight();

        // Down: the first row, dropped over the third, goes below it.
        drag(list, 0, 30, 30 + height * 5 / 2);
        // With row height h, C0 grabbed at y 30 moves to 2.5h + 30, inside C2's row, and lands
        // below C2.
        assertArrayEquals(new String[] {"C1", "C2", "C0", "C3", "C4"}, names(manage));
        // Up: the fourth row, dropped over the first, goes below it.
        drag(list, 3, 30, 30 + height / 2);
        // C3 grabbed at 3h + 30 moves to h/2 + 30, inside C1's row, and lands below C1.
        assertArrayEquals(new String[] {"C1", "C3", "C2", "C0", "C4"}, names(manage));
        // To the top: the last row, dragged above the list's top edge, becomes the first.
        drag(list, 4, height - 2, height - 3);
        assertArrayEquals(new String[] {"C4", "C1", "C3", "C2", "C0"}, names(manage));
        // The manager writes the new order straight into the repository's channel array.
        assertArrayEquals(names(manage), names(AppRepository.getInstance(manage).channels));
    }

    @Test
    public void rowsScrolledAwayInADragGetTheirHeightBackAndAutoscrollStopsOnRelease() {
        AppRepository.getInstance(RuntimeEnvironment.getApplication()).channels = channels(20);
        ManageChannelsActivity manage = Robolectric.buildActivity(ManageChannelsActivity.class).setup().get();
        ReorderListView list = manage.findViewById(R.id.channels);
        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(list.getChildCount() - 2).getTop() + 20);
        // As autoscroll does up to the top, which takes the picked-up row off the screen.
        list.setSelectionFromTop(0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        touch(list, MotionEvent.ACTION_UP, 200);
        // Back at the end, no row is left collapsed or with an open hole.
        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (int i = 0; i < list.getChildCount(); i++)
            assertEquals(list.getChildAt(0).getHeight(), list.getChildAt(i).getHeight());

        // Released in the top tenth, where the list scrolls itself, the scrolling ends.
        drag(list, 1, 30, 1);
        // y 1 lies in the top tenth, so autoscroll starts; lifting the finger clears scrollTimer.
        assertNull(list.scrollTimer);
    }

    private static Channel[] channels(int count) {
        Channel[] channels = new Channel[count];
        for (int i = 0; i < count; i++) {
            // New channels are named from C0 upward; their visible flag starts true, as
            // visibleChannelsKeepTheirOrder relies on.
            channels[i] = new Channel();
            channels[i].name = "C" + i;
        }
        return channels;
    }
}
