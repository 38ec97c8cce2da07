/*
 * Holds the run context a collector was created in; the field is final and set only by the
 * constructor.
 */
package app.flow;

import app.coroutines.RunContext;

/**
 * A collector that knows the context it collects in, against which ThreadCheckFunction checks
 * the context of each emission.
 */
public final class CheckedCollector<T> {

    public final RunContext collectContext;

    public CheckedCollector(RunContext collectContext) {
        this.collectContext = collectContext;
    }
}
