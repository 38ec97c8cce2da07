package app.flow;

import app.coroutines.EmptyRunContext;
import app.coroutines.Resumable;
import app.coroutines.RunContext;

/**
 * A continuation that runs in the empty context and ignores its result.
 */
public final class EmptyContinuation implements Resumable<Object> {

    /**
     * Stateless, so one shared instance serves all callers.
     */
    public static final EmptyContinuation INSTANCE = new EmptyContinuation();

    @Override
    public RunContext getContext() {
        return EmptyRunContext.INSTANCE;
    }

    @Override
    public void resumeWith(final Object result) {
        // Do nothing
    }

}
