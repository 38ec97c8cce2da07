/*
 * Runs at background thread priority and asks each channel in the given array to save its programs
 * through the activity, one after another.
 */
package app.ui;

import android.os.Process;

import com.k3.tvguide.MainActivity;
import com.k3.tvguide.models.Channel;

public final class SaveProgramsTask implements Runnable {
	public final MainActivity activity;

	public final Channel[] channels;

	public SaveProgramsTask(MainActivity activity, Channel[] channels) {
		this.activity = activity;
		this.channels = channels;
	}

    @Override
	public final void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		for (Channel c : channels) {
            c.savePrograms(activity);
        }
	}
}
