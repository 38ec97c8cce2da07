/*
 * Exercises runtime pieces directly. It covers the emit function that passes a value to a
 * collector and ExceptionContext as a keyed context element combined with a job. It also covers a
 * fold function that checks a context against its collector's, and AssetPackSync as failure
 * logger, factory, queue maker and index mapper.
 */
package app.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.analytics.AnalyticsImpl;
import app.components.DependencyContainer;
import app.coroutines.EmptyRunContext;
import app.coroutines.RunContext;
import app.flow2.FlowCollector;
import app.internal.ScopedCoroutine;
import app.jobs.Task;
import app.lang.UnitValue;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FlowRuntimeTest {

    @Test
    public void emitFunctionEmitsIntoTheCollector() {
        List<Object> got = new ArrayList<>();
        // Records each value and returns UnitValue.INSTANCE, so the assertSame below shows the
        // emit call hands back that same result.
        FlowCollector<Object> collector = (value, continuation) -> {
            got.add(value);
            return UnitValue.INSTANCE;
        };
        assertSame(UnitValue.INSTANCE, FlowEmitters.emitFunction.invoke(collector, "a", EmptyContinuation.INSTANCE));
        assertEquals(List.of("a"), got);
    }

    @Test
    public void exceptionContextIsFoundFoldedRemovedAndCombinedByItsKey() {
        ExceptionContext error = new ExceptionContext(new IOException());
        ScopedCoroutine job = new ScopedCoroutine(null);
        assertSame(error, error.get(ExceptionContext.KEY));
        assertNull(error.get(Task.Key.INSTANCE));
        // Removing its own key leaves the empty context; removing any other key gives the element
        // itself back.
        assertSame(EmptyRunContext.INSTANCE, error.minusKey(ExceptionContext.KEY));
        assertSame(error, error.minusKey(Task.Key.INSTANCE));

        RunContext both = error.plus(job);
        assertSame(error, both.get(ExceptionContext.KEY));
        assertSame(job, both.get(Task.Key.INSTANCE));
        assertSame(job, both.minusKey(ExceptionContext.KEY));
        ExceptionContext other = new ExceptionContext(null);
        // A second ExceptionContext replaces the first under the same key, and the fold then
        // visits the job first and the new element last.
        RunContext replaced = both.plus(other);
        assertSame(other, replaced.get(ExceptionContext.KEY));
        assertEquals(List.of(job, other), replaced.fold(new ArrayList<>(), (list, element) -> {
            list.add(element);
            return list;
        }));
    }

    @Test
    public void threadCheckCountsMatchingElementsAndRejectsAnotherJob() {
        ExceptionContext error = new ExceptionContext(null);
        ScopedCoroutine job = new ScopedCoroutine(null);
        ThreadCheckFunction check = new ThreadCheckFunction(new CheckedCollector<>(error.plus(job)));
        ScopedCoroutine child = new ScopedCoroutine(() -> job);
        // Both elements count: error is the very instance in the collector's context, and child's
        // lambda yields the collector's job, giving 2.
        assertEquals(2, (int) error.plus(child).fold(0, check));
        // A different ExceptionContext does not throw; it only changes the fold's result, here to
        // Integer.MIN_VALUE + 1.
        assertEquals(Integer.MIN_VALUE + 1, (int) new ExceptionContext(null).plus(child).fold(0, check));
        ScopedCoroutine stranger = new ScopedCoroutine(() -> new ScopedCoroutine(null));
        // A job whose lambda yields an unrelated coroutine makes the fold throw
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> error.plus(stranger).fold(0, check));
    }

    @Test
    public void assetPackSyncServesItsFourRoles() {
        AssetPackSync sync = AssetPackSync.EMPTY_INSTANCE;
        // The logged message is the fixed text followed by the exception's toString, under the tag
        // AssetPacks.
        sync.onFailure(new IOException("offline"));
        assertEquals("Could not sync active asset packs. java.io.IOException: offline",
                ShadowLog.getLogsForTag("AssetPacks").get(0).msg);

        Context context = RuntimeEnvironment.getApplication();
        // Answers every request by casting the application context, so only requests for Context
        // or its supertypes succeed; any other type throws ClassCastException.
        DependencyContainer container = new DependencyContainer() {
            @Override
            public <T> T get(Class<T> type) {
                return type.cast(context);
            }
        };
        Object connector = sync.create(container);
        assertTrue(connector instanceof AnalyticsImpl);
        // The created object is kept: fallbackInstance returns the very same one, so it is shared
        // rather than built per call.
        assertSame(connector, AssetPackSync.fallbackInstance.create(container));

        Object queue = sync.newQueue();
        assertTrue(queue instanceof ArrayDeque);
        // Each call makes a new ArrayDeque, while mapIndex returns the index unchanged.
        assertNotSame(queue, sync.newQueue());
        assertEquals(7, sync.mapIndex(7, "pack"));
    }
}
