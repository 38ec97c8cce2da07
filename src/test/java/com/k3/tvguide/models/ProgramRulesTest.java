/*
 * Checks the rules applied to single programs and day lists: a name split into title and bracket
 * tags, the filtered name without brackets, the program running at a time, copying a window of
 * programs up to a count, and the channel's index from filtered name to programs, which follows
 * day replacement, copied state and cache trimming. All programs fall on one test day and are
 * built by hour.
 */
package com.k3.tvguide.models;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgramRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Date at(int hour, int minute) {
        return new Date(124, 0, 15, hour, minute);
    }

    private static Program program(String name, int hour, int endHour) {
        // The id joins name and start hour, e.g. "Uutiset18"; the name is passed on as given.
        return com.k3.tvguide.AppTestSupport.program(name + hour, "Yle TV1", name, at(hour, 0), at(endHour, 0));
    }

    private static Programs day(Channel channel, Program... programs) {
        // The list is dated by its first program's start, so at least one program must be given.
        Programs day = new Programs(channel, programs[0].start);
        day.addAll(Arrays.asList(programs));
        return day;
    }

    @Test
    public void nameSplitsIntoTitleAndTagsAndFiltersTheBrackets() {
        // Part 0 is expected to be the title with its trailing space, part 1 the tags, each under
        // its own RoundedBackgroundSpan.
        CharSequence[] parts = program("Rikossarja (HD) (R)", 20, 23).getSpannableName(context);
        assertEquals("Rikossarja ", parts[0].toString());
        Spanned tags = (Spanned) parts[1];
        StringBuilder tagged = new StringBuilder();
        for (Object span : tags.getSpans(0, tags.length(), Program.RoundedBackgroundSpan.class)) {
            tagged.append('[').append(tags.subSequence(tags.getSpanStart(span), tags.getSpanEnd(span))).append(']');
        }
        assertEquals("[HD ][R ]", tagged.toString());
        // With no brackets, the title is the whole name and the tag part is empty.
        assertEquals("Uutiset", program("Uutiset", 12, 13).getSpannableName(context)[0]);
        assertEquals("", program("Uutiset", 12, 13).getSpannableName(context)[1].toString());

        assertEquals("Rikossarja", Program.getFilteredName("Rikossarja (HD) (R)"));
        // Everything from the first '(' to the last ')' goes; an unclosed '(' stays.
        assertEquals("News", Program.getFilteredName("News (HD) extra (R)"));
        assertEquals("Film (R", Program.getFilteredName("Film (R"));
    }

    @Test
    public void currentProgramIsTheOneRunningAtTheTime() {
        Programs programs = day(null, program("A", 10, 11), program("B", 11, 12), program("C", 13, 14));
        assertEquals(0, programs.getCurrentProgram(at(10, 30)));
        // 11:59 still falls inside B, which runs from 11:00 to 12:00.
        assertEquals(1, programs.getCurrentProgram(at(11, 59)));
        // 12:30 lies in the gap between B and C, and 09:00 lies before A, so both give -1.
        assertEquals(-1, programs.getCurrentProgram(at(12, 30)));
        assertEquals(-1, programs.getCurrentProgram(at(9, 0)));
    }

    @Test
    public void addProgramsTakesThoseRunningBeforeTheLastUpToTheCount() {
        Programs source = day(null, program("A", 10, 11), program("B", 11, 12), program("C", 12, 13), program("D", 13, 14));
        Programs window = new Programs(null, source.date);
        // From 11:30 to 13:00, A ended at 11:00, B runs at 11:30, C starts at 12:00 and D starts
        // only at 13:00, so only B and C are taken.
        window.addPrograms(source, at(11, 30), at(13, 0), 10);
        assertEquals(Arrays.asList(source.get(1), source.get(2)), window);
        // The count includes what the list holds already.
        window.addPrograms(source, at(9, 0), at(23, 0), 3);
        // Two are held and the count is 3, so one slot is left. B and C are not taken twice, and A
        // goes after them rather than in start order.
        assertEquals(Arrays.asList(source.get(1), source.get(2), source.get(0)), window);
    }

    @Test
    public void channelIndexesProgramsByFilteredNameInStartOrder() {
        Channel channel = new Channel();
        channel.name = "Yle TV1";
        Program evening = program("Uutiset", 18, 19);
        Program noon = program("Uutiset (R)", 12, 13);
        channel.addPrograms(context, day(channel, evening, program("Urheilu", 20, 21), noon));
        // "(R)" is filtered, so both Uutiset programs share one key, and the noon one comes first
        // even though it was added last.
        assertEquals(Arrays.asList(noon, evening), channel.getProgramsByName("Uutiset"));
        // Matching ignores case and works from the start of the name: "uU" and "U" start names,
        // while "ut" occurs inside Uutiset but not at its start, so it finds nothing.
        assertEquals(Collections.singletonList("Uutiset"), channel.searchProgramsNames("uU"));
        assertEquals(new HashSet<>(Arrays.asList("Uutiset", "Urheilu")), new HashSet<>(channel.searchProgramsNames("U")));
        assertEquals(0, channel.searchProgramsNames("Ut").size());

        // A new list of the same day replaces the old one, in the name index too.
        Programs again = day(channel, program("Urheilu", 20, 21));
        channel.addPrograms(context, again);
        // programsList holds one list per date, so the second list of this date took the old one's
        // place.
        assertEquals(1, channel.programsList.size());
        assertEquals(again, channel.getPrograms(context, at(0, 0)));
        assertEquals(Collections.singletonList(again.get(0)), channel.getProgramsByName("Urheilu"));

        // A channel that takes over this one's state, as a reloaded channel list does, shares its
        // name index and replaces its days.
        Channel copy = new Channel();
        copy.name = channel.name;
        copy.copyState(channel);
        assertEquals(Collections.singletonList(again.get(0)), copy.getProgramsByName("Urheilu"));
        copy.addPrograms(context, day(copy, program("Urheilu", 20, 21)));
        // Had the replaced day stayed indexed, the copy would find two Urheilu programs here.
        assertEquals(1, copy.getProgramsByName("Urheilu").size());

        // Lists trimmed from the cache leave the name index too.
        for (int day = 1; day <= 11; day++) {
            Programs other = new Programs(channel, new Date(124, 1, day));
            // The programs' times stay on the test day; only the list's date places it in the
            // cache, and eleven more dates push the earlier one out.
            other.add(program("Uutiset", day, day + 1));
            channel.addPrograms(context, other);
        }
        assertEquals(0, channel.getProgramsByName("Urheilu").size());
    }
}
