/*
 * Carries a Throwable as an element of a coroutine run context, so code holding the context can
 * look up the cause under KEY. Every context operation defers to RunContext.Element.Defaults,
 * which handle this element as a context made of just itself.
 */
package app.flow;

import app.coroutines.RunContext;
import app.functions.Fn2;
import app.runtime.ConstructorMarker;

public final class ExceptionContext implements RunContext.Element {

    /**
     * Key under which this element is stored in a context.
     */
    public static final Key KEY = new Key(null);
    public final Throwable cause;

    public ExceptionContext(final Throwable cause) {
        this.cause = cause;
    }


    @Override
    public <R> R fold(final R initial, final Fn2<? super R, ? super RunContext.Element, ? extends R> operation) {
        return RunContext.Element.Defaults.fold(this, initial, operation);
    }

    @Override
    public RunContext.Key<?> getKey() {
        return KEY;
    }

    @Override
    public RunContext minusKey(final RunContext.Key<?> key) {
        return RunContext.Element.Defaults.minusKey(this, key);
    }

    @Override
    public RunContext plus(final RunContext context) {
        return RunContext.Element.Defaults.plus(this, context);
    }

    @Override
    public <E extends RunContext.Element> E get(RunContext.Key<E> key) {
        return RunContext.Element.Defaults.get(this, key);
    }

    /**
     * getKey always returns the single KEY instance; this constructor ignores its marker argument.
     */
    public static final class Key implements RunContext.Key<ExceptionContext> {
        public Key(final ConstructorMarker marker) {
        }
    }



}
