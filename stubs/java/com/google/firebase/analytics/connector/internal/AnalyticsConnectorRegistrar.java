// Stand-in for the analytics connector registrar of Firebase (firebase-analytics): its component
// factory builds the app's one analytics connector over the measurement service.
package com.google.firebase.analytics.connector.internal;

import android.content.Context;

import app.analytics.AnalyticsCallback;
import app.analytics.AnalyticsImpl;
import app.components.DependencyContainer;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsConnectorRegistrar {

    /** The connector for the container's Context, made on the first call. */
    public static synchronized AnalyticsCallback _lambda$getComponents$0(DependencyContainer container) {
        if (AnalyticsImpl.instance == null) {
            Context context = container.get(Context.class);
            AnalyticsImpl.instance = new AnalyticsImpl(new AppMeasurementSdk(FirebaseAnalytics.getInstance(context).a));
        }
        return AnalyticsImpl.instance;
    }
}
