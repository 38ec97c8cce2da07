// Stand-in for the measurement service interface of Google Play services' analytics
// (play-services-measurement): the calls ServiceAdapter implements.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface zzib {

    int zza(String origin);

    long zzb();

    Object zzg(int key);

    String zzh();

    String zzi();

    String zzj();

    String zzk();

    List<Bundle> zzm(String name, String clearEventName);

    Map<String, Object> zzo(String origin, String prefix, boolean includeInternal);

    void zzp(String adUnit);

    void zzq(String name, String origin, Bundle clearEventParams);

    void zzr(String adUnit);

    void zzs(String origin, String name, Bundle params);

    void zzt(String origin, String name, Bundle params, long timestamp);

    void zzu(zzgw listener);

    void zzv(Bundle property);

    void zzw(zzgv interceptor);

    void zzx(zzgw listener);
}
