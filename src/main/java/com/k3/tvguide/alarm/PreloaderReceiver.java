/*
 * Handles the "preload" broadcast by loading the channel list into a new AppRepository through
 * ChannelsTask and SplashLoadHandler. It then reloads channels into the shared repository through
 * ChannelsUpdateCallback when the "last_updated_channels" time is more than 1,440,000 ms old.
 */
package com.k3.tvguide.alarm;

import app.ui.SplashLoadHandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.k3.tvguide.service.tasks.ChannelsTask;

import app.data.AppRepository;
import app.data.ChannelsUpdateCallback;
import app.data.ChannelLoadState;

public class PreloaderReceiver extends BroadcastReceiver
{
	public PreloaderReceiver()
	{
	}

	public void onReceive(Context context, Intent intent)
	{
		final String action = intent.getAction();
		if(action == null)
			return;

		if(!intent.getAction().equals("preload"))
			return;

		// Load channel list
		ChannelLoadState state = new ChannelLoadState(context);
		// This first load goes into a separate repository, not the shared instance used below.
		AppRepository app = new AppRepository();
		new ChannelsTask(app, new SplashLoadHandler(state)).run();

		// Reload when the last channel update is old enough
		final AppRepository appRepository = AppRepository.getInstance(state.context);
		final long nowTime = System.currentTimeMillis();
		final SharedPreferences settings = state.context.getSharedPreferences("", Context.MODE_PRIVATE);
		long lastUpdated = settings.getLong("last_updated_channels", 0);
		// 1,440,000 ms is 24 minutes; an absent key reads as 0, so the reload always runs the
		// first time.
		if(nowTime - lastUpdated > 1440000L)
		{
			new ChannelsTask(appRepository, new ChannelsUpdateCallback(state, settings, nowTime, appRepository)).run();
		}
	}
}
