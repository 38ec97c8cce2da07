package com.google.android.gms.internal.measurement;
public class zzee { public void zzx(String n, android.os.Bundle b) {} }
