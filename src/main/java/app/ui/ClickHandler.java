/*
 * Routes clicks from several screens through one listener class and picks the action by an integer
 * type: open the program grid, retry channel loading, toggle a channel's visibility, or toggle an
 * alarm.
 */
package app.ui;

import android.view.View;

import app.adapter.ChannelListAdapter;
import app.data.AppRepository;
import app.programs.ShowProgramFragment;
import app.ui2.GuideUi;
import app.ui2.TvTimeUtils;

import com.k3.tvguide.SplashScreenActivity;
import com.k3.tvguide.models.Channel;

import java.util.Date;

/**
 * One listener serves several screens. type decides what target is cast to: 0 MainFragment, 1
 * SplashScreenActivity, 2 ChannelListAdapter, anything else ShowProgramFragment. A mismatched pair
 * throws ClassCastException.
 */
public final class ClickHandler implements View.OnClickListener {
	public final int type;
	public final Object target;

	public ClickHandler(Object target, int type) {
		this.type = type;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		switch (type) {
			case 0: {
				MainFragment mf = (MainFragment) target;
				// The grid date is the adapter's base date plus the current page index in days, so
				// a base of Monday with page 2 showing gives Wednesday.
				Date date = TvTimeUtils.addDays(mf.pagerAdapter.date, mf.pager.getCurrentItem());
				GuideUi.showProgramGrid(mf.requireActivity(), null, 0, date, false);
				break;
			}
			case 1: {
				SplashScreenActivity ssa = (SplashScreenActivity) target;
				ssa.loadFailedView.setVisibility(View.INVISIBLE);
				ssa.loadChannels();
				break;
			}
			case 2: {
				final ChannelListAdapter cla = (ChannelListAdapter) target;
				final Channel channel = (Channel) v.getTag();
				// XOR with true flips the flag, and the repository's channelsModified flag is set
				// before the list redraws.
				channel.visible ^= true;
				AppRepository.getInstance(cla.getContext()).channelsModified = true;
				cla.notifyDataSetChanged();
				break;
			}
			default: {
				((ShowProgramFragment) target).toggleAlarm();
				break;
			}
		}
	}
}
