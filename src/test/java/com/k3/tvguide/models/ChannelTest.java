/*
 * Checks a Channel's day lists of programs: lists added in memory, saved and read back by a new
 * channel of the same name, and a time-window query that joins programs from neighbouring days and
 * stops at a count. The helpers build two-hour programs through AppTestSupport.program and turn
 * lists into name-and-times text, so that lists read back can be compared with the ones saved.
 */
package com.k3.tvguide.models;

import static com.k3.tvguide.AppTestSupport.program;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Date at(int day, int hour) {
        // Local time through the deprecated Date constructor; hours past 23 roll over, so at(9,
        // 25) is 01:00 of day 10.
        return new Date(124, 4, day, hour, 0);
    }

    /** A day list of two-hour programs starting at the given hours. */
    private static Programs day(Channel channel, int day, int... hours) {
        Programs programs = new Programs(channel, at(day, 0));
        for (int hour : hours)
            programs.add(program(day + "-" + hour, channel.name, day + "-" + hour, at(day, hour), at(day, hour + 2)));
        return programs;
    }

    private static List<String> shown(List<Program> programs) {
        List<String> result = new ArrayList<>();
        for (Program program : programs)
            result.add(program.name + " " + program.start + " " + program.end);
        return result;
    }

    private static Channel channel(String name) {
        Channel channel = new Channel();
        channel.name = name;
        return channel;
    }

    @Test
    public void savedDayListsReadBackWithTimesAndOrder() {
        Channel channel = channel("Yle Teema & Fem");
        Programs first = day(channel, 10, 6, 20), second = day(channel, 11, 23);
        channel.addPrograms(context, first);
        channel.addPrograms(context, second);
        channel.savePrograms(context);

        // This object has none of the first channel's lists in memory, so its day 10 and 11 lists
        // must come from what savePrograms stored.
        Channel read = channel("Yle Teema & Fem");
        Programs third = day(read, 12, 8);
        read.addPrograms(context, third);
        assertEquals(third, read.getPrograms(context, at(12, 0)));
        assertEquals(shown(first), shown(read.getPrograms(context, at(10, 12))));
        assertEquals(shown(second), shown(read.getPrograms(context, at(11, 0))));
    }

    @Test
    public void filteredProgramsMergeNeighbouringDays() {
        Channel channel = channel("MTV3");
        channel.addPrograms(context, day(channel, 9, 20, 23));
        channel.addPrograms(context, day(channel, 10, 6, 20));
        channel.addPrograms(context, day(channel, 11, 0, 10));

        // From midnight to 01:00 the next day: the night program of the day before comes first.
        Programs programs = channel.getFilteredPrograms(context, at(10, 0), at(11, 1), 100);
        // Between day 10 00:00 and day 11 01:00, 9-23 still runs at the start and 11-0 starts
        // before the end, while 9-20 ended at 22:00 and 11-10 starts too late.
        assertEquals(Arrays.asList("9-23", "10-6", "10-20", "11-0"), programs.stream().map(p -> p.name).toList());
        // A count of 2 cuts the same window to two programs.
        assertEquals(2, channel.getFilteredPrograms(context, at(10, 0), at(11, 1), 2).size());
        // Day 12 has no list of its own, though day 11 has.
        assertNull(channel.getFilteredPrograms(context, at(12, 0), at(13, 0), 100));
    }
}
