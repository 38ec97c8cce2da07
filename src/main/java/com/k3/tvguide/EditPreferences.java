/*
 * Loads the settings screen from R.xml.preferences against the PrefsTvGuide file and shows each
 * list's current entry as its summary. Language and night mode get a PreferenceResultListener,
 * which reports their change to the caller. The alarm list is seeded from the stored int and
 * writes every new choice back as an int before its summary is updated.
 */
package com.k3.tvguide;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import app.ui.ListSummaryListener;
import app.ui.PreferenceResultListener;

/**
 * Settings, kept in the PrefsTvGuide preferences. A changed language or night mode returns
 * RESULT_OK, so the main screen applies it.
 */
public class EditPreferences extends PreferenceActivity {
    @Override
    protected void attachBaseContext(Context base) {
        // EditPreferences is a PreferenceActivity, not a BaseActivity, so it calls the shared
        // static helper to get the same locale.
        super.attachBaseContext(BaseActivity.inAppLocale(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before addPreferencesFromResource, so the loaded preferences read and write
        // PrefsTvGuide instead of the default file.
        getPreferenceManager().setSharedPreferencesName("PrefsTvGuide");
        addPreferencesFromResource(R.xml.preferences);
        bindResult("Language");
        bindResult("night_mode");

        // TVService reads AlarmSecs with getInt, so the list stores its value as an int itself.
        final SharedPreferences settings = getSharedPreferences("PrefsTvGuide", MODE_PRIVATE);
        final ListPreference alarmSecs = (ListPreference) findPreference("AlarmSecs");
        // With nothing stored, getInt gives 0, which is shown as the value "0".
        alarmSecs.setValue(String.valueOf(settings.getInt("AlarmSecs", 0)));
        alarmSecs.setSummary(alarmSecs.getEntry());
        final ListSummaryListener summary = new ListSummaryListener(alarmSecs);
        alarmSecs.setOnPreferenceChangeListener((preference, newValue) -> {
            // newValue must be a numeric string, or parseInt throws; the int is written before the
            // summary listener runs, and that listener's result decides whether the change is
            // accepted.
            settings.edit().putInt("AlarmSecs", Integer.parseInt(newValue.toString())).apply();
            return summary.onPreferenceChange(preference, newValue);
        });
    }

    /**
     * key must name a ListPreference in the loaded XML; otherwise findPreference returns null and
     * setSummary throws.
     */
    private void bindResult(String key) {
        ListPreference preference = (ListPreference) findPreference(key);
        preference.setSummary(preference.getEntry());
        preference.setOnPreferenceChangeListener(new PreferenceResultListener(this, preference));
    }
}
