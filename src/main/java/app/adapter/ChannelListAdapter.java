/*
 * Builds the rows of an editable channel list from a list of Channel objects and reuses recycled
 * row views. Each row shows the channel's logo and name, plus a checkbox that mirrors
 * Channel.visible. The checkbox carries its channel as its tag and gets a ClickHandler built with
 * this adapter.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import app.ui.ClickHandler;

import com.k3.tvguide.R;
import com.k3.tvguide.models.Channel;

import java.util.List;

/**
 * Rows of the channel management list: grabber, logo, name and the visibility box between the two
 * drop spacers.
 */
public class ChannelListAdapter extends ArrayAdapter<Channel> {

    public ChannelListAdapter(Context context, List<Channel> channels) {
        super(context, R.layout.channel_item, channels);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered; a reused row is fully
            // rebound below, so nothing from its previous channel survives.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.channel_item, parent, false);
        }
        Channel channel = getItem(position);
        ((ImageView) convertView.findViewById(R.id.channel_logo)).setImageDrawable(channel.getLogo(getContext()));
        ((TextView) convertView.findViewById(R.id.title)).setText(channel.name);
        CheckBox visible = convertView.findViewById(R.id.visible);
        visible.setChecked(channel.visible);
        // The tag is set on every bind, so the checkbox of a recycled row points at its current
        // channel, not the one it showed before.
        visible.setTag(channel);
        visible.setOnClickListener(new ClickHandler(this, 2));
        return convertView;
    }
}
