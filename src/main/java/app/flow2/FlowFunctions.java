/*
 * Publishes the shared identity and equality function instances under the Fn1 and Fn2 types.
 */
package app.flow2;

import app.functions.Fn1;
import app.functions.Fn2;

// Default identity and equality functions
public final class FlowFunctions {
    public static final Fn1<Object, Object> IDENTITY = IdentityFunction.INSTANCE;
    public static final Fn2<Object, Object, Boolean> EQUALITY = EqualityFunction.INSTANCE;
}
