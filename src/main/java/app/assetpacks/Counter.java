package app.assetpacks;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A shared count, starting at 0.
 */
public final class Counter extends AtomicInteger {
}
