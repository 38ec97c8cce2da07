/*
 * Keeps a switch tied to whether the system has this app's accessibility service enabled.
 * refreshState registers the preference as its own change listener and turns the switch off when
 * the service is not enabled. handleToggle opens the system accessibility settings when the user
 * switches on without the service active, and returns false for every off request. Both rely on
 * isAccessibilityServiceEnabled, which reads the secure system settings.
 */
package com.quanevex.ui.preferences;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.quanevex.system.messaging.AccessibilityEventService;

public class AccessibilitySwitchPreference extends SwitchPreference {
    
    public AccessibilitySwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override public void refreshState() {
        setOnPreferenceChangeListener(this);
        if (!isAccessibilityServiceEnabled())
            this.setChecked(false);
    }
    
    @Override public boolean handleToggle(boolean newValue) {
        // When the user enabled the acessibility service: If not already set, open settings activity
        if (newValue) {
            if (!isAccessibilityServiceEnabled()) {
                Intent activity = new Intent(
                    android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                getContext().startActivity(activity);
            }
        } else {
            // Turn off: Ignore
            return false;
        }
        return true;
    }    
    
    /**
     * Check if the accessibility service we specify is enabled
    */
    public final boolean isAccessibilityServiceEnabled() {
        final Context context = getContext();
        // Entries in the enabled-services setting are the package name and class name joined by a
        // slash, so the service is looked up in that form.
        final String ourSettingsId = context.getPackageName() + "/" + AccessibilityEventService.class.getName();
        
        // Stays 0 when the setting is missing, so the method then returns false without reading
        // the service list.
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext()
                .getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("AccessibilityHelper", "Error finding setting, default accessibility to not found: " 
                + e.getMessage());
        }
        TextUtils.SimpleStringSplitter splitter =
            new TextUtils.SimpleStringSplitter(':');

        // Only 1 counts as enabled. The list is a colon-separated string such as a/b.C:d/e.F,
        // split into a/b.C and d/e.F, and each entry is compared ignoring case.
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(context.getApplicationContext()
                .getContentResolver(), 
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                splitter.setString(settingValue);
                while (splitter.hasNext()) {
                    String componentName = splitter.next();
                    if (componentName.equalsIgnoreCase(ourSettingsId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    
}
