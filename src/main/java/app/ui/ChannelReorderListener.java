/*
 * Holds the channel management activity and the channel list adapter for a ReorderListView drop
 * listener; both references are fixed at construction.
 */
package app.ui;

import app.adapter.ChannelListAdapter;

import com.quanevex.ui.list.ReorderListView;
import com.k3.tvguide.ManageChannelsActivity;

public final class ChannelReorderListener implements ReorderListView.DropListener {

    public final ManageChannelsActivity activity;

	public final ChannelListAdapter adapter;

	public ChannelReorderListener(ManageChannelsActivity activity, ChannelListAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}
}
