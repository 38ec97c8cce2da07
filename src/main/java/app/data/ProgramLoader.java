/*
 * Wraps a ProgramsListTask for the given channels and date and passes its result on to the
 * callback. Before that, it stamps the current time as the last update when the task reports a
 * change or no stamp was recorded yet. Later loads read that stamp back as their baseline.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.k3.tvguide.models.Channel;
import com.k3.tvguide.models.Programs;
import com.k3.tvguide.service.tasks.ProgramsListTask;

import java.util.Date;

/**
 * Loads one day's programs for the given channels, from their caches and the listings server.
 * The time of the last checked update is kept, so cached days are checked for changes later.
 */
public class ProgramLoader implements ProgramsListTask.LoadListener
{
	public static final String KEY_LAST_UPDATED_PROGRAMS = "last_updated_programs";

	public interface Callback
	{
		void onProgramsLoaded(Programs[] programs);
	}

	private final SharedPreferences mSettings;
	private final long mLastUpdateTime;
	private final Callback mCallback;
	private final ProgramsListTask mTask;

	public ProgramLoader(Context context, Channel[] channels, Date date, Callback callback)
	{
		// Uses the stored stamp as the baseline.
		this(context, channels, date, callback, lastUpdateTime(context));
	}

	/** Checks the cached days for changes since the given update time. */
	public ProgramLoader(Context context, Channel[] channels, Date date, Callback callback, long lastUpdateTime)
	{
		mSettings = context.getSharedPreferences("", Context.MODE_PRIVATE);
		mLastUpdateTime = lastUpdateTime;
		mCallback = callback;
		mTask = new ProgramsListTask(context, channels, date, this, mLastUpdateTime);
	}

	/** The time of the last checked update, 0 before the first load. */
	public static long lastUpdateTime(Context context)
	{
		// Returns 0 when the preference was never written.
		return context.getSharedPreferences("", Context.MODE_PRIVATE).getLong(KEY_LAST_UPDATED_PROGRAMS, 0);
	}

	public void load()
	{
		// Calls the task's run method directly from the caller's thread.
		mTask.run();
	}

	public void cancel()
	{
		mTask.cancel();
	}

	@Override
	public void loaded(Programs[] programs, boolean isChanged)
	{
		// With a stored stamp of 0, the first non-null result writes a stamp even when isChanged
		// is false. With a nonzero stamp, only a reported change updates it, and a null result
		// never does.
		if(programs != null && (isChanged || mLastUpdateTime == 0))
			mSettings.edit().putLong(KEY_LAST_UPDATED_PROGRAMS, System.currentTimeMillis()).apply();
		// The callback runs in every case, null included.
		mCallback.onProgramsLoaded(programs);
	}
}
