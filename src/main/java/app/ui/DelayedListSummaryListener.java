/*
 * Shows the chosen entry's label as a ListPreference summary, taken from the entries array at the
 * index where the new value sits among the entry values.
 */
package app.ui;

import android.preference.ListPreference;
import android.preference.Preference;

public final class DelayedListSummaryListener implements Preference.OnPreferenceChangeListener {
	public final ListPreference preference;

	public DelayedListSummaryListener(ListPreference preference) {
		this.preference = preference;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		ListPreference lp = this.preference;
		lp.setSummary(lp.getEntries()[lp.findIndexOfValue(newValue.toString())]);
		return true;
	}
}
