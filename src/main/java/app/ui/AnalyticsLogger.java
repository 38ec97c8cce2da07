/*
 * Wraps a Firebase Analytics instance obtained once per logger and sends named events that each
 * carry one string value.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {
    public FirebaseAnalytics firebaseAnalytics;

    public AnalyticsLogger(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void logEvent(String name, String value) {
        Bundle bundle = new Bundle();

        // The value travels as the ITEM_ID parameter.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, value);
        firebaseAnalytics.a.zzx(name, bundle);
    }
}
