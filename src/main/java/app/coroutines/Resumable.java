/*
 * Receives a suspended computation's outcome as an untyped Object, together with the context it
 * runs in.
 */
package app.coroutines;

/**
 * A continuation: where a suspended computation goes on with its result.
 */
public interface Resumable<T> {

    RunContext getContext();

    void resumeWith(Object result);
}
