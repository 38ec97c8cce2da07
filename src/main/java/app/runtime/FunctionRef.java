/*
 * Subclasses are LambdaBase instances, so TypeChecks.checkFunctionArity accepts them when the
 * arity passed here matches the expected count.
 */
package app.runtime;

/**
 * A function that stands for a method; only its arity is kept, the owner, name, signature and
 * flags describe the method for reflection, which nothing here does.
 */
public abstract class FunctionRef extends LambdaBase<Object> {

    public FunctionRef(int arity, Class<?> owner, String name, String signature, int flags) {
        super(arity);
    }
}
