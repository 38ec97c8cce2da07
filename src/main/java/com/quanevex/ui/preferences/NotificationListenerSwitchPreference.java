/*
 * Keeps a switch tied to whether this app's notification listener appears in the system's list of
 * enabled listeners. refreshState turns the switch off and shows offSummary while the listener is
 * missing. handleToggle sends the user to the listener settings when they switch on before access
 * is granted. Both check through isListenerEnabled.
 */
package com.quanevex.ui.preferences;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import notifications.NotificationListener;

public class NotificationListenerSwitchPreference extends SwitchPreference {
    
    public String offSummary = null;
    
    public NotificationListenerSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        offSummary = "Enable the notification listener from the security settings first.";
    }
    
    @Override public void refreshState() {
        setOnPreferenceChangeListener(this);
        if (!isListenerEnabled()) {
            this.setChecked(false);
            if (offSummary != null)
                this.setSummaryOff(offSummary);
        }
    }
    
    @Override public boolean handleToggle(boolean newValue) {
        // When the user enabled the notification listener: If not already set, open settings activity
        if (newValue) {
            if (!isListenerEnabled()) {
                Context context = getContext();
                try {
                    // The settings screen is opened by its action string; if no activity handles
                    // it, the exception is only logged. Either way false is returned, since access
                    // is not granted yet.
                    Intent activity = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    context.startActivity(activity);
                }
                catch (Exception exc) { 
                    Log.e("NotificationListenerServiceHelper", "Cannot launch settings. " + exc.getMessage());
                }
                return false;
            }
        }
        // Switching off, or switching on while access is already granted, returns true.
        return true;
    }
    
    public final boolean isListenerEnabled() {
        final Context context = getContext();
        final String ourSettingsId = context.getPackageName() + "/" + NotificationListener.class.getName();
        // The setting holds colon-separated package/class entries; a missing value means no
        // listener is enabled and gives false.
        final String settingValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
            "enabled_notification_listeners");
        if (settingValue != null) {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            splitter.setString(settingValue);
            while (splitter.hasNext()) {
                String componentName = splitter.next();
                if (componentName.equalsIgnoreCase(ourSettingsId))
                    return true;
            }
        }
        return false;
    }
}
