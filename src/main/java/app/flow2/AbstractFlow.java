/*
 * Collecting hands the collector and continuation straight to the builder's block and returns what
 * it returns; collect casts this to FlowBuilder, so every instance must be one.
 */
package app.flow2;

import app.coroutines.Resumable;
import app.lang.UnitValue;

/**
 * Base of FlowBuilder: collecting runs the builder's block with the collector.
 */
public abstract class AbstractFlow<T> implements Flow<T> {

    @Override
    public Object collect(FlowCollector<? super T> collector, Resumable<? super UnitValue> continuation) {
        return ((FlowBuilder<T>) this).block.invoke(collector, continuation);
    }
}
