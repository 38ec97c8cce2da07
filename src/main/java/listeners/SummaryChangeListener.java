/*
 * Change listener for one ListPreference: it writes the new value onto the list held in the field,
 * not the preference passed in, and always accepts the change.
 */
package listeners;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

public final class SummaryChangeListener implements Preference.OnPreferenceChangeListener {
	public final ListPreference preference;

	public SummaryChangeListener(ListPreference preference) {
		this.preference = preference;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		// Takes the new value at once, so the summary shows the new entry; true lets it be stored.
		this.preference.setValue(newValue.toString());
		return true;
	}
}
