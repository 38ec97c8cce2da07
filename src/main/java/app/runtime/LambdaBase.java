/*
 * The arity is final and public; TypeChecks compares it with the expected count.
 */
package app.runtime;

/**
 * Base of the function classes, knowing how many arguments the function takes.
 */
public abstract class LambdaBase<R> {

    public final int arity;

    public LambdaBase(int arity) {
        this.arity = arity;
    }
}
