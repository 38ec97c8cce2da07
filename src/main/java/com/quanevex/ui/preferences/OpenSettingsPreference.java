package com.quanevex.ui.preferences;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * Base preference that registers itself as its own click listener.
 */
public abstract class OpenSettingsPreference extends Preference implements Preference.OnPreferenceClickListener {
    
    /**
     * Subclasses get click handling without registering a listener themselves. The default handler
     * returns true, so clicks count as handled.
     */
    public OpenSettingsPreference(Context context, AttributeSet attrset) {
        super(context, attrset);
        this.setOnPreferenceClickListener(this);
    }
    
    /** Handles the click; subclasses may add their own behaviour. */
    @Override public boolean onPreferenceClick(final Preference preference) {
        new Handler().post(new Runnable() {
            @Override public void run() {
                // Nothing left to do here.
            }
        });
        return true;
    }
}
