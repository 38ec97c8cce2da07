package com.google.firebase.analytics;
import android.content.Context;
import com.google.android.gms.internal.measurement.zzee;
public final class FirebaseAnalytics { public final zzee a = new zzee();
 public static FirebaseAnalytics getInstance(Context c) { return new FirebaseAnalytics(); }
 public static class Param { public static final String ITEM_ID = "item_id"; } }
