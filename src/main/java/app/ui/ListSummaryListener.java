/*
 * Sets a list preference's summary to the newly chosen value's label and accepts the change.
 */
package app.ui;

import android.preference.ListPreference;
import android.preference.Preference;

public final class ListSummaryListener implements Preference.OnPreferenceChangeListener {
	public final ListPreference preference;

	public ListSummaryListener(ListPreference preference) {
		this.preference = preference;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		/* Update the preference summary. */
		ListPreference bind = this.preference;
		// This gives -1 when the value is not among the entry values, and the array lookup on the
		// next line then throws.
		int idx = bind.findIndexOfValue(newValue.toString());
		CharSequence text = bind.getEntries()[idx];
		bind.setSummary(text);
		return true;
	}
}
