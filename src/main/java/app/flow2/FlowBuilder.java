package app.flow2;

import g1.i_2;

import j1.d;

import q1.p_2;

// Flow backed by a block that receives the collector
public final class FlowBuilder<T> extends AbstractFlow<T> {
    public final p_2<FlowCollector<? super T>, d<? super i_2>, Object> block;

    public FlowBuilder(p_2<? super FlowCollector<? super T>, ? super d<? super i_2>, ? extends Object> block) {
        // Unchecked cast that only widens the wildcards for storage; erasure means no runtime
        // check happens here.
        this.block = (p_2<FlowCollector<? super T>, d<? super i_2>, Object>) (p_2) block;
    }
}
