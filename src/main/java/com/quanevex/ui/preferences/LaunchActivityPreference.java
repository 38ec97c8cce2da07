/*
 * Starts whichever activity class the XML "activity" attribute names, looked up by reflection when
 * the preference is clicked.
 */
package com.quanevex.ui.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;

import androidx.preference.Preference;

public class LaunchActivityPreference extends Preference implements Preference.OnPreferenceClickListener {
    
    public String activityClassName;
    
    public LaunchActivityPreference(Context context, AttributeSet attrset) {
        super(context, attrset);
        // Read without a namespace. When the attribute is absent, the preference is disabled and
        // no click listener is registered, so onPreferenceClick is never wired up.
        this.activityClassName = attrset.getAttributeValue(null, "activity");
        if (activityClassName == null)
            setEnabled(false);
        else        
            this.setOnPreferenceClickListener(this);
    }
    
    /** Launches the activity named by the "activity" attribute. */
    @Override public boolean onPreferenceClick(final Preference preference) {
        new Handler().post(new Runnable() {
            
            @Override public void run() {
                boolean success = false;
                try {
                    // Class.forName needs the fully qualified class name; an unknown name throws,
                    // is logged, and leads to the toast below.
                    Intent intent = new Intent(getContext(), Class.forName(activityClassName));
                    // NEW_TASK lets startActivity work when the context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    success = true;
                }
                catch (Exception exc) {
                    Log.e("LaunchActivityPreference", "Failed to start activity: " + exc.getMessage());
                }
                if (!success)
                    android.widget.Toast.makeText(getContext(), "Failed to start activity", android.widget.Toast.LENGTH_LONG).show();
            }
        });
        return true;
    }
}
