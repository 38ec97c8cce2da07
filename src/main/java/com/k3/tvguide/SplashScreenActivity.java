/*
 * Shows the wait indicator and runs a ChannelsTask against the repository, with a
 * SplashLoadListener as its listener. showChannels then loads today's programs of the visible
 * channels through a ProgramLoader whose callback is a SplashLoadHandler. A null list goes
 * straight to that handler as a null program result. The ChannelsTask is cancelled when the screen
 * is destroyed.
 */
package com.k3.tvguide;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.data.AppRepository;
import app.data.ProgramLoader;
import app.ui.SplashLoadHandler;
import app.ui.SplashLoadListener;
import app.ui2.GuideUi;
import app.ui2.TvTimeUtils;

import com.k3.tvguide.models.Channel;
import com.k3.tvguide.service.tasks.ChannelsTask;

/**
 * Launcher screen: loads the channel list and today's programs, then opens the main screen.
 */
public class SplashScreenActivity extends BaseActivity {
    public View loadFailedView;
    public ChannelsTask channelsTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        loadFailedView = findViewById(R.id.load_failed);
        loadChannels();
    }

    /**
     * May run more than once; each call replaces channelsTask with a new task, and only the latest
     * one is cancelled in onDestroy.
     */
    public void loadChannels() {
        GuideUi.setWaitVisible(this, true);
        channelsTask = new ChannelsTask(AppRepository.getInstance(this),
                new SplashLoadListener(this, getSharedPreferences("", Context.MODE_PRIVATE)));
        channelsTask.run();
    }

    /**
     * Loads today's programs of the visible channels; without channels the retry view shows.
     */
    public void showChannels(Channel[] channels) {
        SplashLoadHandler handler = new SplashLoadHandler(this);
        if (channels == null) {
            // Null goes through the same handler method as a finished load, so no-channels and a
            // failed load end in one place.
            handler.onProgramsLoaded(null);
            return;
        }
        GuideUi.setWaitVisible(this, true);
        // Programs load for the current Helsinki time and only for the channels that are marked
        // visible.
        new ProgramLoader(this, Channel.getVisibleChannels(channels), TvTimeUtils.currentHelsinkiTime(), handler).load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null only if onCreate stopped before loadChannels ran; cancelling stops a task still
        // running after the screen is gone.
        if (channelsTask != null) {
            channelsTask.cancel();
        }
    }
}
