// Stand-in for the event handler type of Google Play services' analytics, which can't be had here.
package com.google.android.gms.measurement.internal;

public interface zzgv {
}
