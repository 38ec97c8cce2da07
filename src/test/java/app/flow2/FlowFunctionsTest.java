/*
 * Checks the shared identity and equality functions, and that collecting a FlowBuilder runs its
 * block with the given collector.
 */
package app.flow2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.flow.EmptyContinuation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlowFunctionsTest {

    @Test
    public void identityReturnsItsArgumentAndEqualityComparesByEquals() {
        Object value = new Object();
        assertSame(value, FlowFunctions.IDENTITY.invoke(value));
        assertNull(FlowFunctions.IDENTITY.invoke(null));
        // new String gives a distinct object, so true here means equals rather than identity; two
        // nulls count as equal, null against a value does not.
        assertEquals(true, FlowFunctions.EQUALITY.invoke("a", new String("a")));
        assertEquals(false, FlowFunctions.EQUALITY.invoke("a", "b"));
        assertEquals(true, FlowFunctions.EQUALITY.invoke(null, null));
        assertEquals(false, FlowFunctions.EQUALITY.invoke(null, "a"));
    }

    @Test
    public void collectingAFlowBuilderRunsItsBlockWithTheCollector() {
        List<String> got = new ArrayList<>();
        FlowBuilder<String> flow = new FlowBuilder<>((collector, continuation) -> {
            collector.emit("a", continuation);
            return collector.emit("b", continuation);
        });
        // collect returns what the block returns, which is the last emit's result: the collector's
        // got.add, so true.
        Object result = flow.collect((value, continuation) -> got.add(value), EmptyContinuation.INSTANCE);
        assertEquals(List.of("a", "b"), got);
        assertEquals(true, result);
    }
}
