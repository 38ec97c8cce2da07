package com.quanevex.ui.preferences;

import android.content.Context;
import android.util.AttributeSet;

public class AutoOnSwitchPreference extends SwitchPreference {
    
    /**
     * Used when the XML gives no default value.
     */
    public boolean defaultChecked = true;
    
    public AutoOnSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }
    
    /** Applies the default value, which is true unless the XML gives another one. */
    @Override public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // No default value given: use our own default.
        if (defaultValue == null)
            defaultValue = Boolean.valueOf(defaultChecked);        
        // restoreValue is always passed as false, and the value is then set directly, so the
        // switch starts at the default value.
        super.onSetInitialValue(false, defaultValue);
        setChecked((Boolean) defaultValue);
    }    
}
