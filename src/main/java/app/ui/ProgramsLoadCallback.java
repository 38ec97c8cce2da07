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
		MainActivity ma = this.activity;
		int idx = this.channelIndex;
		// This channel's loader is cleared first so the scan below counts it as finished.
		ma.loaders[idx] = null;
		if (programs != null) {
            int i = 0;
            // Stops at the first loader still running. i reaches the array length only when none
            // remains.
            while (i < ma.loaders.length) {
                if (ma.loaders[i] != null) {
                    break;
                }
                i++;
            }
            // All loaders have finished
            if (i == ma.loaders.length) {
                if (ma.currentFragment instanceof ProgramListener) {
                    ((ProgramListener) ma.currentFragment).onChannelSelected(idx);
                }

                // Saving runs off the main thread on a copy of the channels array. The Channel
                // objects inside are shared.
                new Thread(new SaveProgramsTask(ma, ma.channels.clone())).start();

                ma.loadPage(idx - 1);
            }
        } else {
            // On failure the channels are still saved and the wait indicator is hidden.
            GuideUi.showToast(ma, R.string.err_loading);

            new Thread(new SaveProgramsTask(ma, ma.channels.clone())).start();
			GuideUi.setWaitVisible(ma, false);
        }
	}
}
