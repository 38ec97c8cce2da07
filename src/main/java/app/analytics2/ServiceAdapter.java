/*
 * Adapts a zzee to the zzib interface. Each override passes its arguments unchanged to one method
 * of the wrapped service and returns that method's result. The adapter keeps no state beyond the
 * service reference and does no checks of its own. Most interface methods map to differently named
 * service methods, so that pairing is the whole of the adapter's logic.
 */
package app.analytics2;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.measurement.zzee;
import com.google.android.gms.measurement.internal.zzgv;
import com.google.android.gms.measurement.internal.zzgw;
import com.google.android.gms.measurement.internal.zzib;

import java.util.List;
import java.util.Map;

/**
 * Exposes a {@link zzee} through the {@link zzib} interface.
 */
public final class ServiceAdapter
    implements zzib {
  /**
   * Set once by the constructor, and every call goes to this instance, so it must be non-null
   * before any method runs.
   */
  public final zzee service;

  /**
   * Construct a corresponding {@link zzib} for an {@link zzee}.
   *
   * @param service The {@link zzee} instance that is wrapped by the object.
   */
  public ServiceAdapter(zzee service) {
    this.service = service;
  }

  @Override
  public final int zza(String origin) {
    return service.zza(origin);
  }

  @Override
  public final long zzb() {
    return service.zzb();
  }

  @Override
  public final List<Bundle> zzm(@Nullable String packageName,
      @Nullable String conditionalUserPropertyName) {
    // The nullable filters pass through as given, null included, and the list returned is the
    // service's own result.
    return service.zzp(
        packageName, conditionalUserPropertyName);
  }

  @Override
  public final Map<String, Object> zzo(
      @Nullable String origin,
      @Nullable String prefix,
      boolean includeInternal) {
    return service.zzq(
        origin, prefix, includeInternal);
  }

  @Override
  public final void zzp(String name) {
    service.zzu(name);
  }

  @Override
  public final void zzq(
      String name, @Nullable
      String origin, @Nullable Bundle clearEventParams) {
    service.zzv(
        name, origin, clearEventParams);
  }

  @Override
  public final void zzr(
      String name) {
    service.zzw(name);
  }

  @Override
  public final void zzs(
      String origin,
      String name,
      Bundle params) {
    service.zzy(
        origin,
        name,
        params);
  }

  @Override
  public final void zzt(
      String origin, String name, Bundle params,
      long timestamp) {
    service.zzz(
        origin, name, params, timestamp);
  }

  @Override
  @Nullable
  public final String zzh() {
    return service.zzl();
  }

  @Override
  @Nullable
  public final String zzi() {
    return service.zzm();
  }

  @Override
  @Nullable
  public final String zzj() {
    return service.zzn();
  }

  @Override
  @Nullable
  public final String zzk() {
    return service.zzo();
  }

  /**
   * zzu and zzx both take a zzgw but reach different service methods, zzB and zzO, so the two must
   * not be swapped.
   */
  @Override
  public final void zzu(zzgw callback) {
    service.zzB(
        callback);
  }

  @Override
  public final void zzv(Bundle bundle) {
    service.zzD(bundle);
  }

  @Override
  public final void zzw(zzgv handler) {
    service.zzJ(
        handler);
  }

  @Override
  public final void zzx(zzgw callback) {
    service.zzO(
        callback);
  }

  @Override
  @Nullable
  public final Object zzg(int key) {
    // The int key and any null result pass straight through.
    return service.zzh(key);
  }
}
