// Stand-in for the event interceptor type of Google Play services' analytics (play-services-measurement).
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

public interface zzgv {

    /** Gets each event logged instead of the log and the listeners. */
    void interceptEvent(String origin, String name, Bundle params, long timestamp);
}
