/*
 * Sets a list preference's summary to the label of the chosen value and returns true to accept the
 * change.
 */
package app.ui;

import android.preference.ListPreference;
import android.preference.Preference;

public final class SwitchSummaryListener implements Preference.OnPreferenceChangeListener {
	public final int type;
	public final ListPreference preference;

	public SwitchSummaryListener(ListPreference preference, int type) {
		this.type = type;
		this.preference = preference;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		switch (type) {
		case 0: {
			ListPreference lp = this.preference;
			// The label comes from the entries array at this index; a value not among the entry
			// values gives -1, and the lookup then throws.
			int index = lp.findIndexOfValue(newValue.toString());
			CharSequence[] entries = lp.getEntries();
			lp.setSummary(entries[index]);
			return true;
		}
		default: {
			ListPreference lp = this.preference;
			int index = lp.findIndexOfValue(newValue.toString());
			CharSequence[] entries = lp.getEntries();
			lp.setSummary(entries[index]);
			return true;
		}
		}
	}
}
