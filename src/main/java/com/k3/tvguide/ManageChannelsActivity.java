/*
 * Shows a copy of the repository's channels in a list whose rows can be dragged, with
 * ChannelReorderListener handling drops on the adapter. When the screen closes and the
 * repository's channelsModified flag is set, the adapter's current order is written back and
 * RESULT_OK is set, which MainActivity answers by reloading its channels.
 */
package com.k3.tvguide;

import android.os.Bundle;

import app.adapter.ChannelListAdapter;
import app.data.AppRepository;
import app.ui.ChannelReorderListener;

import com.k3.tvguide.models.Channel;
import com.quanevex.ui.list.ReorderListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Orders the channels by dragging and shows or hides them. Changes are saved when the screen
 * finishes, before its result is sent, and the result tells the main screen to take them.
 */
public class ManageChannelsActivity extends BaseActivity {
    public ChannelListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_channels);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.action_channel_edit);

        Channel[] channels = AppRepository.getInstance(this).channels;
        // The fresh ArrayList lets rows move without touching the repository's array; a null
        // channel list gives an empty screen.
        adapter = new ChannelListAdapter(this, new ArrayList<>(channels == null ? new ArrayList<>() : Arrays.asList(channels)));
        ReorderListView list = findViewById(R.id.channels);
        list.setAdapter(adapter);
        list.setDropListener(new ChannelReorderListener(this, adapter));
    }

    @Override
    public void finish() {
        AppRepository repository = AppRepository.getInstance(this);
        // This is done in finish and not in onDestroy because setResult only reaches the caller
        // when it comes before super.finish(); the Up button also ends here, through BaseActivity.
        if (repository.channelsModified) {
            // Items are read back in adapter order, so row i of the list becomes element i of the
            // saved array.
            Channel[] channels = new Channel[adapter.getCount()];
            for (int i = 0; i < channels.length; i++) {
                channels[i] = adapter.getItem(i);
            }
            repository.saveChannels(channels, false);
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
