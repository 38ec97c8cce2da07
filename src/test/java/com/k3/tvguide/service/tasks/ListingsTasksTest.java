/*
 * Checks ProgramsListTask loading today's programs for several channels from the listings that
 * AppTestSupport serves. Within a day of the last update, only uncached channels are requested;
 * after a day, the cached ones are first checked for changes; failures keep the cache or give
 * null. Each load runs the task, captures its first request, then waits until the callback has
 * filled the array of day lists, parallel to the channels, and the changed flag.
 */
package com.k3.tvguide.service.tasks;

import static com.k3.tvguide.AppTestSupport.idleUntil;
import static com.k3.tvguide.AppTestSupport.program;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.ui2.TvTimeUtils;

import com.k3.tvguide.AppTestSupport;
import com.k3.tvguide.models.Channel;
import com.k3.tvguide.models.Programs;

import java.util.Date;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListingsTasksTest {
    /**
     * Milliseconds, used to place the last update time before System.currentTimeMillis().
     */
    private static final long HOUR = 3600 * 1000, DAY = 24 * HOUR;
    private final Context context = RuntimeEnvironment.getApplication();
    private final Date today = TvTimeUtils.currentHelsinkiTime();
    private ProgramsListTask task;
    /**
     * The task's callback writes these and the test thread reads them; changed stays null until
     * the callback has run.
     */
    private volatile Programs[] loaded;
    private volatile Boolean changed;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startListings();
    }

    private static Channel channel(String name) {
        Channel channel = new Channel();
        channel.name = name;
        return channel;
    }

    /** A channel holding a one-program list of today. */
    private Channel cached(String name) {
        Channel channel = channel(name);
        Programs programs = new Programs(channel, today);
        programs.add(program("c", name, "Cached", today, new Date(today.getTime() + HOUR)));
        channel.addPrograms(context, programs);
        return channel;
    }

    /** Loads today's programs of the channels; returns the first request, null if none. */
    private HttpUrl load(long lastUpdateTime, Channel... channels) throws Exception {
        // Cleared first so that the wait below ends on this load's callback, not an earlier one.
        // loaded is not cleared, so a null there was passed by the callback.
        changed = null;
        task = new ProgramsListTask(context, channels, today, (programs, isChanged) -> {
            loaded = programs;
            changed = isChanged;
        }, lastUpdateTime);
        task.run();
        // mCall is read right after run(), so this is the first request; it is null when the task
        // asked for nothing.
        HttpUrl first = task.mCall == null ? null : task.mCall.request().url();
        assertTrue(idleUntil(() -> changed != null));
        return first;
    }

    @Test
    public void channelFilterKeepsListedNamesFirstOccurrenceWinning() {
        Channel[] channels = { channel("Kanava 9"), channel("MTV3"), channel("Yle TV1"), channel("MTV3") };
        // Kanava 9 is filtered out and the second MTV3 loses to the first, leaving elements 1 and
        // 2 in their order.
        assertArrayEquals(new Channel[] { channels[1], channels[2] }, ChannelsTask.getFilteredChannels(channels));
    }

    @Test
    public void withinADayCachedChannelsAreKeptAndMissingOnesFetched() throws Exception {
        Channel tv1 = cached("Yle TV1"), nelonen = channel("Nelonen");
        Programs tv1Programs = tv1.getPrograms(context, today);
        HttpUrl first = load(System.currentTimeMillis() - HOUR, tv1, nelonen);
        // With an hour since the last update, only Nelonen, which has no list for today, is
        // fetched. Yle TV1 comes from its cache as the same object, and changed is false.
        assertEquals("/tv/programs2.php", first.encodedPath());
        assertEquals("Nelonen", first.queryParameter("channels"));
        assertSame(tv1Programs, loaded[0]);
        assertEquals("Piirretyt", loaded[1].get(0).name);
        assertEquals(false, changed);

        // The fetched list went into the channel's cache: nothing is asked now.
        Programs nelonenPrograms = loaded[1];
        assertNull(load(System.currentTimeMillis() - HOUR, tv1, nelonen));
        assertSame(nelonenPrograms, loaded[1]);
    }

    @Test
    public void afterADayCachedChannelsAreCheckedForChanges() throws Exception {
        // The stand-in's Yle TV1 changed today, MTV3 two days ago.
        Channel tv1 = cached("Yle TV1"), mtv3 = cached("MTV3"), nelonen = channel("Nelonen");
        Programs mtv3Programs = mtv3.getPrograms(context, today);
        HttpUrl first = load(System.currentTimeMillis() - DAY - HOUR, tv1, mtv3, nelonen);
        // With a day and an hour since the last update, both cached channels go to the change
        // check with daysBefore 1. Nelonen is fetched afterwards by a second request.
        assertEquals("/tv/changedPrograms.php", first.encodedPath());
        assertEquals("Yle TV1,MTV3", first.queryParameter("channels"));
        assertEquals("1", first.queryParameter("daysBefore"));
        assertEquals("Nelonen", task.mCall.request().url().queryParameter("channels"));
        // Yle TV1 changed, so its list is replaced by a fetched one; MTV3 did not, so its cached
        // object comes back.
        assertEquals("Aamu-tv", loaded[0].get(0).name);
        assertSame(mtv3Programs, loaded[1]);
        assertEquals("Piirretyt", loaded[2].get(0).name);
        assertEquals(true, changed);

        // A check that finds no change still counts as checked.
        load(System.currentTimeMillis() - DAY, mtv3);
        assertSame(mtv3Programs, loaded[0]);
        assertEquals(true, changed);
    }

    @Test
    public void failedLoadGivesNullAndFailedCheckNoChange() throws Exception {
        // Requests fail while the listings are stopped; the finally block restarts them even when
        // an assertion fails.
        AppTestSupport.stopListings();
        try {
            Channel mtv3 = cached("MTV3");
            Programs mtv3Programs = mtv3.getPrograms(context, today);
            // A failed change check keeps the cached list and reports false.
            load(System.currentTimeMillis() - DAY, mtv3);
            assertSame(mtv3Programs, loaded[0]);
            assertEquals(false, changed);

            load(System.currentTimeMillis() - HOUR, mtv3, channel("Nelonen"));
            // A failed fetch of the uncached Nelonen gives null for the whole result, the cached
            // MTV3 list included.
            assertNull(loaded);
        } finally {
            AppTestSupport.startListings();
        }
    }
}
