// Stand-in for the measurement service of Google Play services' analytics (play-services-measurement):
// keeps its state in memory and writes the events to the Android log.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.measurement.internal.zzgv;
import com.google.android.gms.measurement.internal.zzgw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class zzee {

    private static final String TAG = "Analytics";
    /** The most user properties one origin may have. */
    private static final int MAX_USER_PROPERTIES = 25;

    private final List<zzgw> listeners = new ArrayList<>();
    private zzgv interceptor;
    /** Conditional user properties, each a bundle with at least "name" (and "value"). */
    private final List<Bundle> conditionalProperties = new ArrayList<>();
    /** Start times of the ad exposures begun and not yet ended, by ad unit. */
    private final Map<String, Long> exposures = new HashMap<>();
    private final String appInstanceId = UUID.randomUUID().toString();
    private long lastEventId;
    private String screenName;
    private String screenClass;

    /** Logs an event of the app. */
    public void zzx(String name, Bundle params) {
        log("app", name, params, System.currentTimeMillis());
    }

    /** Logs an event of the given origin. */
    public void zzy(String origin, String name, Bundle params) {
        log(origin, name, params, System.currentTimeMillis());
    }

    /** Logs an event of the given origin at the given time. */
    public void zzz(String origin, String name, Bundle params, long timestamp) {
        log(origin, name, params, timestamp);
    }

    /** Hands the event to the interceptor if one is set, else logs it and tells the listeners. */
    private synchronized void log(String origin, String name, Bundle params, long timestamp) {
        if (interceptor != null) {
            interceptor.interceptEvent(origin, name, params, timestamp);
            return;
        }
        if ("screen_view".equals(name) && params != null) {
            screenName = params.getString("screen_name");
            screenClass = params.getString("screen_class");
        }
        Log.i(TAG, "Event " + origin + "/" + name + " " + params);
        for (zzgw listener : new ArrayList<>(listeners)) {
            listener.onEvent(origin, name, params, timestamp);
        }
    }

    public int zza(String origin) {
        return MAX_USER_PROPERTIES;
    }

    /** A new event id, one above the last. */
    public synchronized long zzb() {
        return ++lastEventId;
    }

    /** The conditional user properties of the given name, or all of them for null. */
    public synchronized List<Bundle> zzp(String name, String clearEventName) {
        List<Bundle> found = new ArrayList<>();
        for (Bundle property : conditionalProperties) {
            if (name == null || name.equals(property.getString("name"))) {
                found.add(new Bundle(property));
            }
        }
        return found;
    }

    /** Values of the user properties whose name starts with prefix; names starting "_" are internal. */
    public synchronized Map<String, Object> zzq(String origin, String prefix, boolean includeInternal) {
        Map<String, Object> values = new HashMap<>();
        for (Bundle property : conditionalProperties) {
            String name = property.getString("name");
            if ((prefix == null || name.startsWith(prefix)) && (includeInternal || !name.startsWith("_"))) {
                values.put(name, property.get("value"));
            }
        }
        return values;
    }

    /** Begins the exposure of an ad unit. */
    public synchronized void zzu(String adUnit) {
        exposures.put(adUnit, SystemClock.elapsedRealtime());
    }

    /** Clears the conditional user property of the given name. */
    public synchronized void zzv(String name, String origin, Bundle clearEventParams) {
        conditionalProperties.removeIf(p -> name.equals(p.getString("name")));
    }

    /** Ends the exposure of an ad unit and logs how long it lasted. */
    public synchronized void zzw(String adUnit) {
        Long start = exposures.remove(adUnit);
        if (start != null) {
            Log.i(TAG, "Ad unit " + adUnit + " exposed " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    public String zzl() {
        return screenName;
    }

    public String zzm() {
        return screenClass;
    }

    public String zzn() {
        return appInstanceId;
    }

    /** The Firebase app id, which only a Firebase project's config gives: none here. */
    public String zzo() {
        return null;
    }

    public synchronized void zzB(zzgw listener) {
        listeners.add(listener);
    }

    /** Sets (replaces) the conditional user property named in the bundle. */
    public synchronized void zzD(Bundle property) {
        String name = property.getString("name");
        conditionalProperties.removeIf(p -> name.equals(p.getString("name")));
        conditionalProperties.add(new Bundle(property));
    }

    public synchronized void zzJ(zzgv interceptor) {
        this.interceptor = interceptor;
    }

    public synchronized void zzO(zzgw listener) {
        listeners.remove(listener);
    }

    /** Test values by key: this service keeps none. */
    public Object zzh(int key) {
        return null;
    }
}
