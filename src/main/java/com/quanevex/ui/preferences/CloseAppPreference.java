/*
 * Ends the app's process when the preference is clicked, after a toast tells the user how to
 * restart it.
 */
package com.quanevex.ui.preferences;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class CloseAppPreference extends Preference implements Preference.OnPreferenceClickListener {
    
    public CloseAppPreference(Context context, AttributeSet attrset) {
        super(context, attrset);
        this.setOnPreferenceClickListener(this);
    }
    
    /** Tells the user how to start the application again, then ends its process. */
    @Override public boolean onPreferenceClick(final Preference preference) {
        android.widget.Toast.makeText(getContext(), "Start the application again by clicking the icon", android.widget.Toast.LENGTH_LONG).show();
        
        // Posting defers the kill until the current click handling has returned on the main
        // thread's queue, so the toast is queued first.
        new Handler().post(new Runnable() {
            @Override public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        return true;
    }
}
