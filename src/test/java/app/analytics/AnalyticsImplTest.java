/*
 * Robolectric tests: the AnalyticsImpl constructor must throw NullPointerException for a null
 * argument, and NullEventHandler must take an event without throwing.
 */
package app.analytics;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsImplTest {

    @Test
    public void rejectsANullSdk() {
        assertThrows(NullPointerException.class, () -> new AnalyticsImpl(null));
    }

    @Test
    public void nullHandlerIgnoresEvents() {
        // Passes when handle returns normally; there is no assertion.
        NullEventHandler.INSTANCE.handle(new app.events.AnalyticsEvent() { });
    }
}
