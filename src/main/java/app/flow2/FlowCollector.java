package app.flow2;

import app.lang.UnitValue;

import app.coroutines.Resumable;

/**
 * A {@link Flow} collector that receives the emitted values.
 */
public interface FlowCollector<T> {

    /**
     * Collects the value emitted by the upstream.
     */
    Object emit(T value, Resumable<? super UnitValue> continuation);
}
