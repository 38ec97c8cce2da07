/*
 * Pages through a single channel day by day, for days pages. The page at a position shows the
 * channel on date plus that many days, and each page is made as a NoHeader page.
 */
package app.adapter;

import app.guide.ui.ChannelPagerFragment;
import app.ui2.TvTimeUtils;

import com.k3.tvguide.models.Channel;

import java.util.Date;

/**
 * One channel's days, one page a day from date on.
 */
public class ProgramPagerAdapter extends PageAdapterBase {
    public final Channel channel;
    public final int days;

    public ProgramPagerAdapter(ChannelPagerFragment fragment, Channel channel, Date date, int days) {
        super(fragment, date);
        this.channel = channel;
        this.days = days;
    }

    /** A day page without the channel header. */
    public static class NoHeader extends Page {
    }

    @Override
    public Channel channelAt(int position) {
        return channel;
    }

    @Override
    public Date dateAt(int position) {
        // With date on day D, position 3 shows day D+3.
        return TvTimeUtils.addDays(date, position);
    }

    @Override
    public Page newPage() {
        return new NoHeader();
    }

    @Override
    public int getCount() {
        return days;
    }
}
