// Stand-in for the measurement service of Google Play services' analytics, which can't be had here:
// events are written to the Android log, nothing is sent, measured or kept.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.measurement.internal.zzgv;
import com.google.android.gms.measurement.internal.zzgw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class zzee {
    private long lastEventId;

    /** Logs an event of the app. */
    public void zzx(String name, Bundle params) {
        zzz("app", name, params, System.currentTimeMillis());
    }

    public void zzy(String origin, String name, Bundle params) {
        zzz(origin, name, params, System.currentTimeMillis());
    }

    public void zzz(String origin, String name, Bundle params, long timestamp) {
        Log.i("Analytics", origin + "/" + name + " " + params);
    }

    public int zza(String origin) {
        return 0;
    }

    /** A new event id, one above the last. */
    public synchronized long zzb() {
        return ++lastEventId;
    }

    public List<Bundle> zzp(String origin, String name) {
        return new ArrayList<>();
    }

    public Map<String, Object> zzq(String origin, String name, boolean internal) {
        return new HashMap<>();
    }

    public void zzu(String name) {
    }

    public void zzv(String name, String origin, Bundle params) {
    }

    public void zzw(String name) {
    }

    public String zzl() {
        return null;
    }

    public String zzm() {
        return null;
    }

    public String zzn() {
        return null;
    }

    public String zzo() {
        return null;
    }

    public void zzB(zzgw listener) {
    }

    public void zzD(Bundle bundle) {
    }

    public void zzJ(zzgv handler) {
    }

    public void zzO(zzgw listener) {
    }

    public Object zzh(int key) {
        return null;
    }
}
