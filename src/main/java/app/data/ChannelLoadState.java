/*
 * Loads programs one channel at a time, with each step starting the next from its callback. At
 * most one ProgramLoader of the chain is active at once, and a failed step ends the chain.
 */
package app.data;

import android.content.Context;

import app.ui2.TvTimeUtils;

import com.k3.tvguide.models.Channel;

import java.util.Arrays;

/**
 * Background loading of today's programs into the channels' caches, one channel after another.
 */
public class ChannelLoadState
{
	public final Context context;

	public ChannelLoadState(Context context)
	{
		this.context = context;
	}

	/** Loads today's programs of the repository's channels from the given index on. */
	public void loadFrom(final int index)
	{
		loadFrom(index, ProgramLoader.lastUpdateTime(context));
	}

	/**
	 * Each channel is checked for changes since the same last update, as the first channel's
	 * load stamps a new one.
	 */
	private void loadFrom(final int index, final long lastUpdateTime)
	{
		// Read fresh at each step, so the chain follows the repository's current channel array.
		final Channel[] channels = AppRepository.getInstance(context).channels;
		if(channels == null || index >= channels.length)
			return;
		// A one-element copy, so each loader handles exactly the channel at index.
		new ProgramLoader(context, Arrays.copyOfRange(channels, index, index + 1), TvTimeUtils.currentHelsinkiTime(), programs -> {
			// A null result ends the chain, and the remaining channels are not loaded.
			if(programs != null)
			{
				channels[index].savePrograms(context);
				loadFrom(index + 1, lastUpdateTime);
			}
		}, lastUpdateTime).load();
	}
}
