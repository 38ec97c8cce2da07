/*
 * Base switch: subclasses override refreshState and handleToggle, and by default both do nothing,
 * so every toggle is accepted. This class does not register itself as change listener; without
 * that call, onPreferenceChange and handleToggle never run.
 */
package com.quanevex.ui.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * Base of the switches: brings the switch up to date with refreshState() when the screen shows
 * it, and hands each toggle to handleToggle(), once a switch has set itself as change listener.
 */
public class SwitchPreference extends androidx.preference.SwitchPreference implements Preference.OnPreferenceChangeListener {

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called when the screen shows the switch. */
    public void refreshState() {
    }

    /** Called with the new value when the switch is toggled; false keeps the old value. */
    public boolean handleToggle(boolean newValue) {
        return true;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Runs after super.onAttached, so the preference is attached to its screen when subclasses
        // read state.
        refreshState();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // A switch change always reports a Boolean, so the cast holds; false from handleToggle
        // rejects the change.
        return handleToggle((Boolean) newValue);
    }
}
