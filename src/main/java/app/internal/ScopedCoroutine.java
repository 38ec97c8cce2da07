/*
 * A Task that keeps the link to its parent and answers every context call through the shared
 * Element defaults, always passing itself as the element. It registers under the one Task key, so
 * it is the value found for that key.
 */
package app.internal;

import app.coroutines.RunContext;
import app.functions.Fn2;
import app.jobs.ParentLink;
import app.jobs.Task;

/**
 * A job run inside the scope of a parent job, reached through its parent handle (null at the top).
 */
public class ScopedCoroutine implements Task {

    /**
     * Fixed at construction; null when the job has no parent.
     */
    private final ParentLink parentHandle;

    public ScopedCoroutine(ParentLink parentHandle) {
        this.parentHandle = parentHandle;
    }

    public ParentLink getParentHandle() {
        return parentHandle;
    }

    /**
     * Every instance returns the same singleton key, so a lookup by Task.Key.INSTANCE can find
     * this job whatever its class.
     */
    @Override
    public RunContext.Key<?> getKey() {
        return Task.Key.INSTANCE;
    }

    /**
     * fold, get, minusKey and plus all delegate to RunContext.Element.Defaults with this as the
     * element, so they behave as for any single element.
     */
    @Override
    public <R> R fold(R initial, Fn2<? super R, ? super RunContext.Element, ? extends R> operation) {
        return RunContext.Element.Defaults.fold(this, initial, operation);
    }

    @Override
    public <E extends RunContext.Element> E get(RunContext.Key<E> key) {
        return RunContext.Element.Defaults.get(this, key);
    }

    @Override
    public RunContext minusKey(RunContext.Key<?> key) {
        return RunContext.Element.Defaults.minusKey(this, key);
    }

    @Override
    public RunContext plus(RunContext context) {
        return RunContext.Element.Defaults.plus(this, context);
    }
}
