/*
 * Starts the help pager activity when the preference is clicked.
 */
package com.quanevex.ui.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.quanevex.ui.helppager.HelpPagerActivity;

/**
 * A preference that opens the help pages of the application.
 */
public class HtmlHelpPreference extends Preference implements Preference.OnPreferenceClickListener {
    
    public HtmlHelpPreference(Context context, AttributeSet attrset) {
        super(context, attrset);
        this.setOnPreferenceClickListener(this);
    }
    
    /** Launches the help activity. */
    @Override public boolean onPreferenceClick(final Preference preference) {
        // The launch is posted to the main thread's queue and runs after the click handler has
        // returned true; a failure to start the activity is shown as a toast instead of being
        // thrown.
        new Handler().post(new Runnable() {
            @Override public void run() {
                try {
                    Context context = getContext();
                    // An explicit intent names the activity class directly, so no intent filter is
                    // needed.
                    context.startActivity(new Intent(context, HelpPagerActivity.class));
                }
                catch (Exception exc) {
                    android.widget.Toast.makeText(getContext(), "Failed to launch help", android.widget.Toast.LENGTH_LONG).show();
                }
            }
        });
        return true;
    }
}
