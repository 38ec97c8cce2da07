// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which needs a Firebase
// project and Google Play services: events go to the measurement service stand-in `a`, which writes
// them to the Android log; nothing is sent or kept.
package com.google.firebase.analytics;

import android.content.Context;

import com.google.android.gms.internal.measurement.zzee;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    /** The measurement service the events are logged to. */
    public final zzee a = new zzee();

    private FirebaseAnalytics() {
    }

    /** The one instance of the app; context is not needed in memory. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Only ITEM_ID of the library's many parameter names, and the class has no logEvent.
     */
    public static final class Param {
        public static final String ITEM_ID = "item_id";
    }
}
