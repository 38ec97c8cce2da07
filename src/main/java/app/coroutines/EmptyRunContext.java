/*
 * Singleton empty RunContext. Its plus returns the other context unchanged, which makes it the
 * identity when combining contexts.
 */
package app.coroutines;

import app.functions.Fn2;

/**
 * The context without elements.
 */
public final class EmptyRunContext implements RunContext {

    /**
     * Defaults.plus and Combined.minusKey test for emptiness by identity with this one instance.
     */
    public static final EmptyRunContext INSTANCE = new EmptyRunContext();

    @Override
    public <R> R fold(R initial, Fn2<? super R, ? super Element, ? extends R> operation) {
        return initial;
    }

    @Override
    public <E extends Element> E get(Key<E> key) {
        return null;
    }

    @Override
    public RunContext minusKey(Key<?> key) {
        return this;
    }

    @Override
    public RunContext plus(RunContext context) {
        return context;
    }
}
