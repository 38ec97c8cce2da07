/*
 * Integer state shared safely between threads, with its starting value fixed by the constructor.
 */
package app.assetpacks;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A shared state number, starting at the given value.
 */
public final class StateFlag extends AtomicInteger {

    public StateFlag(int state) {
        super(state);
    }
}
