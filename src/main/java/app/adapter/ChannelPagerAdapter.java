/*
 * Pages through the given channels, one page per array slot, with every page on the adapter's
 * single date; the page count is the array length.
 */
package app.adapter;

import app.guide.ui.ChannelPagerFragment;

import com.k3.tvguide.models.Channel;

import java.util.Date;

/**
 * One page a channel, all on the same day.
 */
public class ChannelPagerAdapter extends PageAdapterBase {
    public final Channel[] channels;

    public ChannelPagerAdapter(ChannelPagerFragment fragment, Channel channel, Channel[] channels, Date date) {
        super(fragment, date);
        this.channels = channels;
    }

    @Override
    public Channel channelAt(int position) {
        return channels[position];
    }

    @Override
    public Date dateAt(int position) {
        // Every position shares the base date, while ProgramPagerAdapter advances the date by the
        // position instead.
        return date;
    }

    @Override
    public Page newPage() {
        return new Page();
    }

    @Override
    public int getCount() {
        return channels.length;
    }
}
