package app.flow2;

import app.lang.UnitValue;

import app.coroutines.Resumable;

/**
 * A stream of values that are delivered to a {@link FlowCollector}.
 *
 * @param <T> the type of the value collected from this flow.
 */
public interface Flow<T> {
    /**
     * Collects values from this flow.
     */
    Object collect(FlowCollector<? super T> collector, Resumable<? super UnitValue> continuation);
}
