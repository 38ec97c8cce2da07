/*
 * Loads one day's programs for a set of channels into a Programs array whose index i matches
 * channel i. Cached and downloaded data are mixed. load() splits the channels into those with no
 * cached programs for the date and those with a cache. If the last update is under a day old, or
 * unknown, only the missing ones are fetched from programs2.php. Otherwise the cached ones are
 * first checked against changedPrograms.php, and only then are the missing ones fetched.
 * Downloaded lists go into both the array and each Channel before the listener is called once with
 * the result.
 */
package com.k3.tvguide.service.tasks;

import android.content.Context;

import androidx.annotation.NonNull;

import com.k3.tvguide.TvGuideApplication;
import com.k3.tvguide.models.Channel;
import com.k3.tvguide.models.Program;
import com.k3.tvguide.models.Programs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Query;

public class ProgramsListTask extends TaskBase<ChannelsProgramsResp>
{
    public interface LoadListener
    {
        /**
         * A null programs array means the full download failed or came back empty. A non-null
         * array may still hold null entries for channels the server returned nothing for.
         * isChanged is true only after a finished change check, or when a check was due but no
         * channel had a cache.
         */
        void loaded( Programs[] programs, boolean isChanged );
    }

    public interface Service
    {
        @retrofit2.http.GET( "programs2.php" )
        Call<ChannelsProgramsResp> programs(@Query("channels") String channels, @Query("date") String date);

        @retrofit2.http.GET( "changedPrograms.php" )
        Call<ChannelsProgramsResp> changedPrograms(@Query("channels") String channels, @Query("date") String date, @Query("daysBefore") int daysBefore);
    }

    private LoadListener mListener;
    private Channel[] mChannels;
    public Date mDate;
    private Programs[] mChannelPrograms;
    private Context mContext;
    private long mLastUpdateTime;
    private Service mService;

    private static String getDateString( Date date )
    {
        // Produces day.month.four-digit-year text for the date query. A new formatter is made per
        // call, so no formatter state is shared, and the US locale keeps ASCII digits.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.US );
        return dateFormat.format( date );
    }

    private int getDaysSinceUpdate()
    {
        // Whole days since the last update, truncated: 50 hours gives 180,000,000 / 86,400,000 =
        // 2. A last-update time of zero or less yields 0, which load treats like a fresh update.
        return mLastUpdateTime > 0 ? (int)( ( System.currentTimeMillis() - mLastUpdateTime ) / ( 1000 * 60 * 60 * 24 ) ) : 0;
    }

    public ProgramsListTask(@NonNull Context context, @NonNull Channel[] channels, @NonNull Date date, @NonNull LoadListener listener, long lastUpdateTime )
    {
        mService = TVGuideService.retrofit.create(Service.class);
        mContext = context;
        mChannels = channels;
        mDate = date;
        mListener = listener;
        mLastUpdateTime = lastUpdateTime;
        // Entries start as null and are filled by cache hits in load or by setPrograms.
        mChannelPrograms = new Programs[channels.length];
    }

    private void loadMissingChannels( String channelNames, final boolean isChanged )
    {
        // An empty name list sends no request and reports the array as it stands, cached entries
        // included.
        if( channelNames.length() > 0 )
        {
            Call<ChannelsProgramsResp> call = mService.programs(channelNames, getDateString(mDate));
            // mCall always holds the latest request, so cancel stops whichever stage is running.
            mCall = call;
            call.enqueue(new Callback<ChannelsProgramsResp>() {
                @Override
                public void onResponse( Call<ChannelsProgramsResp> call, Response<ChannelsProgramsResp> response )
                {
                    ChannelsProgramsResp programsResponse = response.body();
                    if( programsResponse != null && programsResponse.channels != null ) {
                        TvGuideApplication.analyticsLogger.logEvent( "programs_load", "succeeded" );

                        onLoaded( programsResponse.channels, isChanged );
                    } else {
                        TvGuideApplication.analyticsLogger.logEvent( "programs_load", "empty" );
                        // Cached entries already placed in the array are discarded here: the
                        // listener gets null, not a partial result.
                        mListener.loaded(null, false);
                    }
                }

                @Override
                public void onFailure( Call<ChannelsProgramsResp> call, Throwable throwable )
                {
                    TvGuideApplication.analyticsLogger.logEvent( "programs_load", "failed" );

                    mListener.loaded(null, false);
                }
            });
        } else
            onProgramsLoaded(isChanged);
    }

    private void onLoaded( Map<String, List<Program>> channelPrograms, boolean isChanged )
    {
        setPrograms( channelPrograms );
        onProgramsLoaded(isChanged);
    }

    private void onProgramsLoaded(boolean isChanged)
    {
        mListener.loaded( mChannelPrograms, isChanged );
    }

    private void setPrograms( Map<String, List<Program>> channelPrograms )
    {
        // Channels absent from the response keep their previous entry, cached or null.
        for( int i = 0; i < mChannels.length; i++ ) {
            Channel channel = mChannels[i];

            List<Program> programs = channelPrograms.get(channel.name);
            if( programs != null )
            {
                // The server groups programs by channel key, so each program gets its channel name
                // copied in here.
                for( Program program : programs )
                    program.channelName = channel.name;

                Programs programsObj = new Programs(channel, mDate);
                programsObj.addAll(programs);
                mChannelPrograms[i] = programsObj;
                // The same Programs object is also handed to the channel, with the context,
                // alongside the array entry.
                channel.addPrograms( mContext, programsObj );
            }
        }
    }

    public void load()
    {
        StringBuilder channelNames = new StringBuilder();
        StringBuilder updatedChannelNames = new StringBuilder();

        // Channels without cached programs are loaded in full, cached ones are only checked for changes
        for( int i = 0; i < mChannels.length; i++ ) {
            Channel channel = mChannels[i];

            // The cache is looked up per channel for mDate only, so other days do not count as
            // cached.
            Programs cachedPrograms = channel.getPrograms(mContext, mDate);
            if (cachedPrograms == null)
            {
                // Names are comma-joined with no leading comma, e.g. "MTV3,Sub".
                channelNames.append(channelNames.length() > 0 ? "," : "");
                channelNames.append(channel.name);
            }
            else
            {
                mChannelPrograms[i] = cachedPrograms;
                updatedChannelNames.append(updatedChannelNames.length() > 0 ? "," : "");
                updatedChannelNames.append(channel.name);
            }
        }

        int daysSinceUpdate = getDaysSinceUpdate();
        // A result of zero covers both "updated within the last 24 hours" and "never updated".
        if( daysSinceUpdate < 1 ) {
            loadMissingChannels(channelNames.toString(), false );
        }
        else
        {
            if( updatedChannelNames.length() > 0 )
            {
                // daysBefore tells the server how far back to look for changes to the cached
                // channels.
                Call<ChannelsProgramsResp> call = mService.changedPrograms(updatedChannelNames.toString(), getDateString(mDate), daysSinceUpdate);
                mCall = call;
                call.enqueue(new Callback<ChannelsProgramsResp>() {
                    @Override
                    public void onResponse( Call<ChannelsProgramsResp> call, Response<ChannelsProgramsResp> response )
                    {
                        ChannelsProgramsResp changedPrograms = response.body();

                        if( changedPrograms != null && changedPrograms.channels != null ) {
                            TvGuideApplication.analyticsLogger.logEvent( "programs_update", "succeeded" );

                            // Changed channels overwrite their cached entries in both the array
                            // and the Channel objects.
                            setPrograms( changedPrograms.channels );
                        } else
                            TvGuideApplication.analyticsLogger.logEvent( "programs_update", "empty" );

                        // The missing channels are fetched only after the change check finishes,
                        // so the two requests never overlap on mCall.
                        loadMissingChannels(channelNames.toString(), true);
                    }

                    @Override
                    public void onFailure( Call<ChannelsProgramsResp> call, Throwable throwable )
                    {
                        TvGuideApplication.analyticsLogger.logEvent( "programs_update", "failed" );

                        // A failed change check still loads the missing channels, but reports
                        // isChanged as false.
                        loadMissingChannels(channelNames.toString(), false);
                    }
                });
            }
            else
                loadMissingChannels(channelNames.toString(), true);
        }
    }

    @Override
    public void run() {
        load();
    }
}
