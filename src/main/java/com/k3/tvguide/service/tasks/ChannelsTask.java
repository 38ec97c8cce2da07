/*
 * Fetches channel names from channels.php and wraps each in a Channel. It keeps only names from a
 * fixed wanted list, without duplicates, and stores the result in the repository before passing it
 * to the listener. If the response or its body is missing, or the call fails, the listener gets
 * the channels already held by the repository instead. run() starts the request and keeps its Call
 * in mCall so TaskBase.cancel can stop it.
 */
package com.k3.tvguide.service.tasks;

import com.k3.tvguide.TvGuideApplication;
import com.k3.tvguide.models.Channel;

import app.data.AppRepository;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

import com.google.gson.annotations.SerializedName;

public class ChannelsTask extends TaskBase<ChannelsTask.ChannelNames> {
    private static final String TAG = "ChannelsTask";

    private AppRepository mData;
    private LoadListener mListener;

    public interface Service {
        @GET("channels.php")
        Call<ChannelNames> channelNames();
    }

    /**
     * Gson fills names from the "channels" JSON array of the response.
     */
    public class ChannelNames {
        @SerializedName( "channels" )
        public String[] names;
    }

    private void onResponse(Response<ChannelNames> response) {
        // A null response or body falls back to the repository's existing channels, just as a
        // network failure does.
        if( response != null && response.body() != null ) {
            String[] channelnames = response.body().names;
            Channel[] channels = new Channel[channelnames.length];
            for( int i = 0; i < channelnames.length; i++ ) {
                channels[i] = new Channel();
                channels[i].name = channelnames[i];
            }
            // Filtering happens before storing, so the repository and listener only see wanted
            // channels.
            channels = getFilteredChannels(channels);
            mData.setChannels(channels, true);
            mListener.loaded( channels );
        } else {
            mListener.loaded( mData.channels );
        }
    }

    public void load(Callback<ChannelNames> callback ) {
        Channel[] oldChannels = mData.channels;

        // This Retrofit uses the shared Gson but not TVGuideService's OkHttp client, so those
        // timeouts and the logging interceptor do not apply to this request.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(TVGuideService.PROGRAM_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(TVGuideService.gson))
                .build();
        Service service = retrofit.create( Service.class );
        Call<ChannelNames> call = service.channelNames();
        mCall = call;
        call.enqueue( callback );

    }

    public interface LoadListener {
        void loaded( Channel[] channels );
    }

    public ChannelsTask( AppRepository data, LoadListener listener ) {
        mData = data;
        mListener = listener;
    }

    /**
     * Keeps the input order, not the order of the wanted list, and keeps only the first of
     * repeated names. For example, input [MTV3, Foo, MTV3, Yle TV1] yields [MTV3, Yle TV1]. The
     * cost is a scan of the wanted list plus the result so far for each channel.
     */
    public static Channel[] getFilteredChannels(Channel[] channels) {
        String[] important_channels = { "Yle TV1", "Yle TV2", "MTV3", "Nelonen", "Yle Teema & Fem", "Sub", "Kutonen", "FOX",
                "AVA", "National Geographic", "Eurosport 1", "Eurosport 2", "Liv", "Jim",
                "TV5", "Hero",
                "Alfa TV", "Frii", "TLC Finland", "Paramount" };

        ArrayList<Channel> channelList = new ArrayList<Channel>();
        for( Channel channel : channels ) {
            boolean is_important_channel = false;
            for( String name : important_channels ) {
                if( name.equals( channel.name ) ) {
                    is_important_channel = true;
                    break;
                }
            }

            // Skip channels that are already in the list
            for( Channel listed : channelList ) {
                if( channel.name.equals( listed.name ) ) {
                    // Clearing the flag drops this later copy even when its name is wanted.
                    is_important_channel = false;
                    break;
                }
            }

            if( is_important_channel )
                channelList.add( channel );
        }

        return channelList.toArray(new Channel[channelList.size()]);
    }

    @Override
    public void run() {
        load(new Callback<ChannelNames>() {
            @Override
            public void onResponse( Call<ChannelNames> call, Response<ChannelNames> response )
            {
                // The outcome is logged before the response is processed, so an empty body still
                // counts as "succeeded" here.
                TvGuideApplication.analyticsLogger.logEvent( "channels_load", "succeeded" );

                ChannelsTask.this.onResponse( response );
            }

            @Override
            public void onFailure( Call<ChannelNames> call, Throwable throwable )
            {
                TvGuideApplication.analyticsLogger.logEvent( "channels_load", "failed" );

                mListener.loaded( mData.channels );
            }
        } );
    }
}
