// Stand-in for AppMeasurementSdk of Google Play services' analytics (play-services-measurement-api):
// the SDK front of a measurement service.
package com.google.android.gms.measurement.api;

import com.google.android.gms.internal.measurement.zzee;

/**
 * Lacks the library's logEvent and other event calls.
 */
public class AppMeasurementSdk {

    public final zzee service;

    public AppMeasurementSdk(zzee service) {
        this.service = service;
    }
}
