// Stand-in for the event listener type of Google Play services' analytics (play-services-measurement).
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

public interface zzgw {

    /** Told of each event logged. */
    void onEvent(String origin, String name, Bundle params, long timestamp);
}
