package app.flow2;

import g1.i_2;

import j1.d;

/**
 * A stream of values that are delivered to a {@link FlowCollector}.
 *
 * @param <T> the type of the value collected from this flow.
 */
public interface Flow<T> {
    /**
     * Collects values from this flow.
     */
    Object collect(FlowCollector<? super T> collector, d<? super i_2> continuation);
}
