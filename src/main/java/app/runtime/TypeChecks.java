/*
 * Runtime check that a value works as a function: null passes, a LambdaBase of matching arity
 * passes, and anything else, including plain Java lambdas, throws.
 */
package app.runtime;

public final class TypeChecks {

    /**
     * Throws ClassCastException unless function is null or a function of the given arity.
     */
    public static void checkFunctionArity(Object function, int arity) {
        // Example: a LambdaBase of arity 2 checked against 3 throws; the same object checked
        // against 2 passes.
        if (function != null && !(function instanceof LambdaBase && ((LambdaBase<?>) function).arity == arity)) {
            throw new ClassCastException(function.getClass().getName() + " cannot be cast to a function of arity " + arity);
        }
    }
}
