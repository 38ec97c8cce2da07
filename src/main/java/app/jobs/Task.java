/*
 * Makes a job a context element, with a singleton key whose private constructor allows no other
 * instance.
 */
package app.jobs;

import app.coroutines.RunContext;

/**
 * The job of a running computation, kept in its context under Key.INSTANCE.
 */
public interface Task extends RunContext.Element {

    final class Key implements RunContext.Key<Task> {

        public static final Key INSTANCE = new Key();

        private Key() {
        }
    }
}
