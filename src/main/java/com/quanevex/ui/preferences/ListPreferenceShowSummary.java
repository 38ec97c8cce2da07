package com.quanevex.ui.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import listeners.SummaryChangeListener;

/**
 * ListPreference whose summary shows the summary text followed by the selected entry.
 */
public class ListPreferenceShowSummary extends ListPreference {
    
    /** The summary text given in XML, shown in front of the selected entry. */
    public CharSequence summaryPrefix;
    
    public ListPreferenceShowSummary(Context context, AttributeSet attrset) {
        super(context, attrset);
        // The XML summary is read once here. getSummary is overridden, so the prefix must be kept
        // separately.
        summaryPrefix = super.getSummary();
        setOnPreferenceChangeListener(new SummaryChangeListener(this));
    }
    
    /** Summary text followed by the selected entry, or the entry alone if there is no summary text. */
    @Override public CharSequence getSummary() {
        // Without a prefix the entry alone is returned, which is null when nothing is selected.
        if (summaryPrefix == null || summaryPrefix.length() == 0)
            return super.getEntry();
        
        CharSequence r;
        // Show selected preference value/labeltext
        if ((r = super.getEntry()) != null) {
            // Example: prefix "Quality" and entry "High" give "Quality High".
            return summaryPrefix+" "+r;
        }
        // No entry selected
        else {
            return summaryPrefix;
        }
    }  
}
