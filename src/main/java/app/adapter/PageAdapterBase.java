/*
 * Creates the fragment pages of a pager that lives in a ChannelPagerFragment's child fragment
 * manager. Each page gets only its position and the base time as arguments. When a page needs its
 * channel or day, it asks the parent fragment's current pagerAdapter, whose subclasses implement
 * channelAt and dateAt.
 */
package app.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.guide.ui.ChannelPagerFragment;
import app.guide.ui.ProgramsListFragment;

import com.k3.tvguide.models.Channel;

import java.util.Date;

/**
 * Pager of ProgramsListFragment pages inside a ChannelPagerFragment; subclasses map a position to
 * its channel and day.
 */
public abstract class PageAdapterBase extends FragmentStatePagerAdapter {
    /** The time each page scrolls to. */
    public final Date date;

    public PageAdapterBase(ChannelPagerFragment fragment, Date date) {
        // Only the visible page is resumed; the other pages go no further than started.
        super(fragment.getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.date = date;
    }

    public abstract Channel channelAt(int position);

    public abstract Date dateAt(int position);

    public abstract Page newPage();

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Page page = newPage();
        Bundle args = new Bundle();
        // The fragment keeps just these arguments; it looks up its channel and day through the
        // adapter each time they are asked for.
        args.putInt("position", position);
        args.putLong("startdate", date.getTime());
        page.setArguments(args);
        return page;
    }

    /** A page that asks its parent's adapter for its channel and day. */
    public static class Page extends ProgramsListFragment {
        private PageAdapterBase adapter() {
            // The page must be a child of a ChannelPagerFragment whose pagerAdapter is set;
            // otherwise the cast or the call fails.
            return ((ChannelPagerFragment) getParentFragment()).pagerAdapter;
        }

        @Override
        public Channel channelAt(int position) {
            return adapter().channelAt(position);
        }

        @Override
        public Date dateAt(int position) {
            return adapter().dateAt(position);
        }
    }
}
