/*
 * Analytics callback whose constructor only requires a non-null measurement SDK, throwing
 * NullPointerException otherwise, and keeps no reference to it.
 */
package app.analytics;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.api.AppMeasurementSdk;

/**
 * Our main analytics implementations class.
 */
public class AnalyticsImpl implements AnalyticsCallback {

    /**
     * Shared instance.
     */
    public static volatile AnalyticsCallback instance;

    public AnalyticsImpl(AppMeasurementSdk appMeasurement) {
        Preconditions.checkNotNull(appMeasurement);
    }

}
