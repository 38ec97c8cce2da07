/*
 * Serves as either a program-load callback for the splash screen or a channel-load listener for a
 * ChannelLoadState, depending on what target is. Each callback casts target to its own type, so an
 * instance works only with the callback that matches.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.data.AppRepository;
import app.data.ChannelLoadState;
import app.data.ProgramLoader;
import app.ui2.GuideUi;

import com.k3.tvguide.MainActivity;
import com.k3.tvguide.R;
import com.k3.tvguide.SplashScreenActivity;
import com.k3.tvguide.models.Channel;
import com.k3.tvguide.models.Programs;
import com.k3.tvguide.service.tasks.ChannelsTask;

public final class SplashLoadHandler implements ProgramLoader.Callback, ChannelsTask.LoadListener {
	public final Object target;

	public SplashLoadHandler(Object target) {
		this.target = target;
	}

	// SplashScreenActivity
    @Override
	public void onProgramsLoaded(Programs[] programs) {
		SplashScreenActivity ssa = (SplashScreenActivity) target;
		// A null array means loading failed: the wait indicator goes and a retry view appears.
		if (programs == null) {
			GuideUi.setWaitVisible(ssa, false);
			ssa.loadFailedView.setVisibility(View.VISIBLE);
			ssa.loadFailedView.setOnClickListener(new ClickHandler(ssa, 1));
		} else {
			GuideUi.setWaitVisible(ssa, false);
			Intent i = new Intent(ssa, MainActivity.class);
			// NEW_TASK with CLEAR_TASK starts MainActivity in a fresh task, so the splash screen
			// is no longer on the back stack.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TASK);
			ssa.startActivity(i);
			ssa.overridePendingTransition(R.anim.fade_in, R.anim.scale_up);
		}
	}

	@Override
	public void loaded(Channel[] channels) {
		ChannelLoadState cls = (ChannelLoadState) target;
		// Null channels leave the state untouched.
		if (channels != null) {
			AppRepository repository = AppRepository.getInstance(cls.context);
			repository.load(cls.context);
			repository.setChannels(channels, true);
			repository.save(cls.context);
			cls.loadFrom(0);
		}
	}
}
