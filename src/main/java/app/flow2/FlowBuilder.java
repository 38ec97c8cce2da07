/*
 * Holds a block that takes a collector and a continuation; the constructor keeps the given
 * reference, narrowing its wildcard Fn2 type through a raw, unchecked cast.
 */
package app.flow2;

import app.lang.UnitValue;

import app.coroutines.Resumable;

import app.functions.Fn2;

// Flow backed by a block that receives the collector
public final class FlowBuilder<T> extends AbstractFlow<T> {
    public final Fn2<FlowCollector<? super T>, Resumable<? super UnitValue>, Object> block;

    public FlowBuilder(Fn2<? super FlowCollector<? super T>, ? super Resumable<? super UnitValue>, ? extends Object> block) {
        this.block = (Fn2<FlowCollector<? super T>, Resumable<? super UnitValue>, Object>) (Fn2) block;
    }
}
