package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzee;
import com.google.android.gms.measurement.internal.zzgw;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceAdapterTest {

    @Test
    public void handsEachCallToTheWrappedService() {
        zzee service = new zzee();
        ServiceAdapter adapter = new ServiceAdapter(service);
        List<String> events = new ArrayList<>();
        zzgw listener = (origin, name, params, timestamp) -> events.add(origin + "/" + name + "@" + timestamp);
        adapter.zzu(listener);
        Bundle screen = new Bundle();
        screen.putString("screen_name", "Guide");
        screen.putString("screen_class", "MainActivity");
        adapter.zzs("app", "screen_view", screen);
        adapter.zzt("app", "close", new Bundle(), 5);
        adapter.zzx(listener);
        adapter.zzt("app", "unheard", new Bundle(), 6);
        adapter.zzw((origin, name, params, timestamp) -> events.add("intercepted " + name));
        adapter.zzs("app", "open", new Bundle());
        assertEquals("app/close@5", events.get(1));
        assertEquals(List.of("intercepted open"), events.subList(2, events.size()));
        assertEquals("Guide", adapter.zzh());
        assertEquals("MainActivity", adapter.zzi());
        assertEquals(service.zzn(), adapter.zzj());

        Bundle property = new Bundle();
        property.putString("name", "tier");
        property.putString("value", "gold");
        adapter.zzv(property);
        assertEquals("gold", adapter.zzm("tier", null).get(0).getString("value"));
        assertEquals(Map.of("tier", "gold"), adapter.zzo(null, "ti", false));
        adapter.zzq("tier", null, null);
        assertTrue(adapter.zzm(null, null).isEmpty());
        assertEquals(adapter.zzb() + 1, adapter.zzb());
    }
}
