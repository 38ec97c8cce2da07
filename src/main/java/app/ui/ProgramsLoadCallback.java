/*
 * Finishes one channel's program load. It clears that channel's loader slot, and once every slot
 * is empty it refreshes the current fragment, saves a copy of the channel array on a background
 * thread and starts the next page load. A failed load shows an error, saves anyway and hides the
 * wait indicator.
 */
package app.ui;

import app.data.ProgramLoader;
import app.ui2.GuideUi;

import com.k3.tvguide.MainActivity;
import com.k3.tvguide.R;
import com.k3.tvguide.models.Programs;

public final class ProgramsLoadCallback implements ProgramLoader.Callback {
	public final MainActivity activity;

	public final int channelIndex;

	public ProgramsLoadCallback(MainActivity activity, int channelIndex) {
		this.activity = activity;
		this.channelIndex = channelIndex;
	}

    @Override
	public final void onProgramsLoaded(Programs[] programs) {
		activity.loaders[channelIndex] = null;
		if (programs != null) {
            // The scan stops at the first loader still running; with three slots and slot 2 busy,
            // i ends at 2 and nothing more happens.
            int i = 0;
            while (i < activity.loaders.length) {
                if (activity.loaders[i] != null) {
                    break;
                }
                i++;
            }
            // All loaders have finished
            if (i == activity.loaders.length) {
                if (activity.currentFragment instanceof ProgramListener) {
                    ((ProgramListener) activity.currentFragment).onChannelSelected(channelIndex);
                }

                new Thread(new SaveProgramsTask(activity, activity.channels.clone())).start();

                activity.loadPage(channelIndex - 1);
            }
        } else {
            GuideUi.showToast(activity, R.string.err_loading);

            new Thread(new SaveProgramsTask(activity, activity.channels.clone())).start();
			GuideUi.setWaitVisible(activity, false);
        }
	}
}
