/*
 * Opens an email app with a feedback message whose recipient and subject use a lowercased app
 * name. A click posts sendFeedbackEmail to the main thread's queue. That method builds the name
 * through getAppName and asks the package manager whether any app can handle the mail intent. It
 * then either starts that app or shows a toast, and any exception thrown on the way is also shown
 * as a toast.
 */
package com.quanevex.ui.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.preference.Preference;

import java.util.Locale;

/**
 * A preference that opens an e-mail client to send feedback about the application.
 */
public class EmailFeedbackPreference extends Preference implements Preference.OnPreferenceClickListener {
    
    public EmailFeedbackPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnPreferenceClickListener(this);
    }
    
    public final String getAppName(Context context) {
        String appName;
        ApplicationInfo app = context.getApplicationInfo();
        PackageManager pm = context.getPackageManager();
        String labelStr = app.loadLabel(pm).toString();
        if (labelStr != null) {
            // A label such as "My App" becomes "my app" here, and "myapp" once the spaces are
            // removed below.
            appName = labelStr.toLowerCase(Locale.ENGLISH);
        }
        else {
            if (app.name != null && !app.name.contains(".")) {
                appName = app.name + app.processName + app.className;
                appName = appName.toLowerCase(Locale.ENGLISH);
            }
            else {
                // Fall back to the last part of the package name.
                appName = context.getPackageName();
                // With no dot, lastIndexOf gives -1 and the whole package name is kept; otherwise
                // "org.sample.tvguide" yields "tvguide".
                int pos = appName.lastIndexOf('.');
                if (pos >= 0)
                    appName = appName.substring(pos+1);
            }        
        }
        
        appName = appName.replace(" ", "");
        return appName;
    }
    
    /**
     * Sends feedback to the given emailaddress, with the app name as the subject.
     * @return true if email was properly sent
     */
    public boolean sendFeedbackEmail() {
        Context context = getContext();
        
        String eMailAddressOrNull = getAppName(getContext()) + "@feedback.example";
        String subject = "Feedback for " + getAppName(getContext());
        
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // The mailto: data together with ACTION_SENDTO limits the matching apps to ones that
        // handle email.
        emailIntent.setData(Uri.parse("mailto:"));
    
        if (eMailAddressOrNull != null)
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{eMailAddressOrNull});     
        if (subject != null)
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,subject);
        
        boolean sent = true;
        // No activity resolves when no email app is installed; the user then sees a toast and
        // false is returned instead of startActivity failing.
        if (emailIntent.resolveActivity(context.getPackageManager()) == null)
            sent = false;
        else
            context.startActivity(emailIntent);
        
        if (!sent) {
            android.widget.Toast.makeText(getContext(), "Unable to send email.", android.widget.Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }    
    
    /** Callback also fired if onPreferenceTreeClick is not handled. Open feedback email client. */
    @Override public boolean onPreferenceClick(Preference preference) {
        new Handler().post(new Runnable() {
            @Override public void run() {
                try {
                    // Exceptions such as a failed startActivity are caught so the click never
                    // crashes the settings screen.
                    sendFeedbackEmail();
                }
                catch (Exception exc) {
                    android.widget.Toast.makeText(getContext(), "Failed to send email", android.widget.Toast.LENGTH_LONG).show();
                }
            }
        });
        return true;
    }
}
