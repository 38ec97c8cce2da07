/*
 * Fills each day page of a DayPagerAdapterBase with one row per channel. A row holds the channel's
 * logo and the programs from the page's start time up to hour 0 of the following day, each program
 * inflated and bound by GuideUi. createPage builds the page empty and bindPage fills it; the base
 * class calls bindPage again on every refresh.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import app.ui2.GuideUi;
import app.ui2.TvTimeUtils;

import com.k3.tvguide.R;
import com.k3.tvguide.models.Channel;
import com.k3.tvguide.models.Program;
import com.k3.tvguide.models.Programs;

import java.util.Date;

/**
 * One page a day listing the channels with their programs from the selected time to the end of
 * that day. A program opens its details, a channel logo the channel's days.
 */
public class DayPagerAdapter extends DayPagerAdapterBase {

    public DayPagerAdapter(FragmentActivity activity, Channel[] channels, Date date, int days) {
        super(activity, channels, date, days);
    }

    @Override
    public View createPage(ViewGroup container, int position) {
        return LayoutInflater.from(activity).inflate(R.layout.day_page, container, false);
    }

    @Override
    public void bindPage(View page, final int position) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout list = page.findViewById(R.id.channels);
        // bindPage runs again on the same page view at each refresh, so the old rows are dropped
        // before the new ones are added.
        list.removeAllViews();
        Date start = dateAt(position);
        // For a base date at 18:00, position 2 covers 18:00 two days later up to hour 0 of the day
        // after that.
        Date last = TvTimeUtils.atHour(TvTimeUtils.addDays(start, 1), 0);
        for (final Channel channel : channels) {
            View row = inflater.inflate(R.layout.day_channel, list, false);
            ImageView logo = row.findViewById(R.id.channel_logo);
            logo.setImageDrawable(channel.getLogo(activity));
            // Passes this page's position together with the pager's base date, not start.
            logo.setOnClickListener(v -> GuideUi.showProgramGrid(activity, channel.name, position, date, true));
            LinearLayout programsView = row.findViewById(R.id.programs);
            Programs programs = channel.getFilteredPrograms(activity, start, last, 1000);
            // A channel whose programs are not available yet still gets its row, only with no
            // programs in it.
            if (programs != null) {
                for (final Program program : programs) {
                    View item = inflater.inflate(R.layout.program_item, programsView, false);
                    GuideUi.bindProgramView(activity, item, program, true);
                    item.setOnClickListener(v -> GuideUi.showProgramDetails(activity, program, true));
                    programsView.addView(item);
                }
            }
            list.addView(row);
        }
    }

    @Override
    public boolean isLoaded(int position) {
        // With an empty channel array the loop never runs, so the page counts as loaded.
        for (Channel channel : channels) {
            if (channel.getPrograms(activity, dateAt(position)) == null) {
                return false;
            }
        }
        return true;
    }
}
