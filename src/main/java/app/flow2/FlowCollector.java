package app.flow2;

import g1.i_2;

import j1.d;

/**
 * A {@link Flow} collector that receives the emitted values.
 */
public interface FlowCollector<T> {

    /**
     * Collects the value emitted by the upstream.
     */
    Object emit(T value, d<? super i_2> continuation);
}
