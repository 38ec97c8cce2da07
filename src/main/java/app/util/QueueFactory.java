/*
 * Supplies a queue typed only as Object, so callers must cast it.
 */
package app.util;

public interface QueueFactory {

    Object newQueue();
}
