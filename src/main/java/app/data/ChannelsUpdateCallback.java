/*
 * Receives a freshly loaded channel list and records mTime as the channels' update time. It then
 * merges the list into the repository, keeping user state, saves it and starts loading programs
 * from the first channel.
 */
package app.data;

import android.content.SharedPreferences;

import com.k3.tvguide.models.Channel;
import com.k3.tvguide.service.tasks.ChannelsTask;
import com.k3.tvguide.service.tasks.TVGuideService;

/**
 * Takes a reloaded channel list: stamps the update time, stores the channels and loads their
 * programs.
 */
public class ChannelsUpdateCallback implements ChannelsTask.LoadListener
{
	private final ChannelLoadState mState;
	private final SharedPreferences mSettings;
	private final long mTime;
	private final AppRepository mRepository;

	public ChannelsUpdateCallback(ChannelLoadState state, SharedPreferences settings, long time, AppRepository repository)
	{
		mState = state;
		mSettings = settings;
		mTime = time;
		mRepository = repository;
	}

	@Override
	public void loaded(Channel[] channels)
	{
		// When the list is null, nothing is stamped or stored.
		if(channels == null)
			return;
		mSettings.edit().putLong(TVGuideService.KEY_LAST_UPDATED_CHANNELS, mTime).apply();
		mRepository.setChannels(channels, true);
		mRepository.save(mState.context);
		mState.loadFrom(0);
	}
}
