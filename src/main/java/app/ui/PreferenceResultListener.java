/*
 * Updates a list preference's summary to the chosen label and marks the settings activity's result
 * as RESULT_OK, so the activity that started it learns a setting changed.
 */
package app.ui;

import android.app.Activity;
import android.preference.ListPreference;
import android.preference.Preference;

import com.k3.tvguide.EditPreferences;

public final class PreferenceResultListener implements Preference.OnPreferenceChangeListener {
	public final EditPreferences activity;
	public final ListPreference preference;

	public PreferenceResultListener(EditPreferences activity, ListPreference preference) {
		this.activity = activity;
		this.preference = preference;
	}
	
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		ListPreference bind = this.preference;
		int index = bind.findIndexOfValue(newValue.toString());
		bind.setSummary(bind.getEntries()[index]);
		// MainFragment starts EditPreferences with request code 2, and this result is returned
		// with it.
		activity.setResult(Activity.RESULT_OK);
		return true;
	}
}
