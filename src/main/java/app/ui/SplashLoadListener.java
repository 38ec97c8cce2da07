/*
 * Handles the splash screen's channel list result. It hides the wait indicator, drops the finished
 * task reference, and shows either the freshly downloaded channels or the repository's stored
 * ones.
 */
package app.ui;

import android.content.SharedPreferences;

import app.data.AppRepository;
import app.ui2.GuideUi;

import com.k3.tvguide.R;
import com.k3.tvguide.SplashScreenActivity;
import com.k3.tvguide.models.Channel;
import com.k3.tvguide.service.tasks.ChannelsTask;

public final class SplashLoadListener implements ChannelsTask.LoadListener {
	public final SplashScreenActivity activity;

	public final SharedPreferences prefs;

	public SplashLoadListener(SplashScreenActivity activity, SharedPreferences prefs) {
		this.activity = activity;
		this.prefs = prefs;
	}
	
	@Override
	public final void loaded(Channel[] channels) {
		GuideUi.setWaitVisible(activity, false);
		AppRepository repository = AppRepository.getInstance(activity);
		activity.channelsTask = null;
		if (channels == null) {
			Channel[] chans = repository.channels;
			// When both the download and the stored list are missing, the error toast shows and
			// showChannels still runs with the null list.
			if (chans == null) {
				GuideUi.showToast(activity, R.string.err_loading);
			} else {
				activity.showChannels(chans);
				return;
			}
		} else {
			// Only a successful download records the time, in epoch milliseconds.
			prefs.edit().putLong("last_updated_channels", System.currentTimeMillis()).apply();
			repository.setChannels(channels, true);
			repository.save(activity);
		}
		activity.showChannels(repository.channels);
	}
}
