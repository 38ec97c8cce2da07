/*
 * Reacts to action-bar navigation by storing the chosen position as the activity's start time
 * index and passing the newly selected time to the current fragment if it is a ProgramListener.
 */
package app.ui;

import androidx.appcompat.app.ActionBar;

import com.k3.tvguide.MainActivity;

public final class ChannelNavigationListener implements ActionBar.OnNavigationListener {

	public final MainActivity activity;

	public ChannelNavigationListener(MainActivity activity) {
		this.activity = activity;
	}
	
    @Override
	public final boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // Reselecting the current position changes nothing.
        if (activity.startTimeIndex != itemPosition) {
            activity.startTimeIndex = itemPosition;

            if (activity.currentFragment instanceof ProgramListener) {
                ((ProgramListener) activity.currentFragment).onDateChanged(activity.getSelectedTime());
            }
        }
        return true;
    }
}
