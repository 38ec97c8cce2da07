/*
 * Checks that ServiceAdapter forwards every call to the wrapped zzee. A fake service records each
 * call with its arguments in order, and the test compares that record with the adapter calls made.
 * It also checks that return values come back unchanged.
 */
package app.analytics2;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzee;
import com.google.android.gms.measurement.internal.zzgv;
import com.google.android.gms.measurement.internal.zzgw;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceAdapterTest {

    @Test
    public void handsEachCallToItsTargetInTheWrappedService() {
        List<String> calls = new ArrayList<>();
        // The recording methods append the method name and string arguments; the four string
        // getters and zzh only return values, so they are checked through results.
        zzee service = new zzee() {
            @Override public int zza(String s) { calls.add("zza " + s); return 3; }
            @Override public long zzb() { calls.add("zzb"); return 4; }
            @Override public List<Bundle> zzp(String a, String b) { calls.add("zzp " + a + b); return null; }
            @Override public Map<String, Object> zzq(String a, String b, boolean c) { calls.add("zzq " + a + b + c); return null; }
            @Override public void zzu(String s) { calls.add("zzu " + s); }
            @Override public void zzv(String a, String b, Bundle c) { calls.add("zzv " + a + b); }
            @Override public void zzw(String s) { calls.add("zzw " + s); }
            @Override public void zzy(String a, String b, Bundle c) { calls.add("zzy " + a + b); }
            @Override public void zzz(String a, String b, Bundle c, long t) { calls.add("zzz " + a + b + t); }
            @Override public String zzl() { return "l"; }
            @Override public String zzm() { return "m"; }
            @Override public String zzn() { return "n"; }
            @Override public String zzo() { return "o"; }
            @Override public void zzB(zzgw l) { calls.add("zzB"); }
            @Override public void zzD(Bundle b) { calls.add("zzD"); }
            @Override public void zzJ(zzgv h) { calls.add("zzJ"); }
            @Override public void zzO(zzgw l) { calls.add("zzO"); }
            @Override public Object zzh(int key) { return key * 2; }
        };
        ServiceAdapter adapter = new ServiceAdapter(service);
        zzgw listener = new zzgw() { };

        // 3 and 4 are the fake's own return values, passed back through zza and zzb.
        assertEquals(3, adapter.zza("p"));
        assertEquals(4, adapter.zzb());
        // Adapter names differ from the service's: adapter zzm reaches zzp, zzo reaches zzq, zzp
        // reaches zzu and so on, as the expected list shows.
        adapter.zzm("a", "b");
        adapter.zzo("a", "b", true);
        adapter.zzp("x");
        // The Bundle arguments are null and are not recorded; only the strings before them appear
        // in the record.
        adapter.zzq("a", "b", null);
        adapter.zzr("y");
        adapter.zzs("a", "b", null);
        adapter.zzt("a", "b", null, 5);
        // The same listener goes to zzu and later to zzx, which reach zzB and zzO.
        adapter.zzu(listener);
        adapter.zzv(null);
        adapter.zzw(new zzgv() { });
        adapter.zzx(listener);
        // The record must equal this list exactly, so a missing, extra or reordered forward fails.
        assertEquals(Arrays.asList("zza p", "zzb", "zzp ab", "zzq abtrue", "zzu x", "zzv ab", "zzw y",
                "zzy ab", "zzz ab5", "zzB", "zzD", "zzJ", "zzO"), calls);
        // Concatenating the four getters must give l, m, n, o in that order, so each one reaches
        // its own target.
        assertEquals("lmno", adapter.zzh() + adapter.zzi() + adapter.zzj() + adapter.zzk());
        // The fake's zzh doubles its key, so 7 must come back as 14.
        assertEquals(14, adapter.zzg(7));
    }
}
