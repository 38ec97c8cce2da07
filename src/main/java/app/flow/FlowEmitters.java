/*
 * Exposes the emit function as a static, typed three-argument function, assigned once from
 * EmitFunction.INSTANCE when the class initializes.
 */
package app.flow;

import app.coroutines.Resumable;
import app.flow2.FlowCollector;
import app.functions.Fn3;
import app.lang.UnitValue;
import app.runtime.TypeChecks;

public final class FlowEmitters {

    public static final Fn3<FlowCollector<Object>, Object, Resumable<? super UnitValue>, Object>
            emitFunction;

    static {
        EmitFunction function = EmitFunction.INSTANCE;
        // Verify the reference takes three arguments before exposing it.
        TypeChecks.checkFunctionArity(function, 3);
        emitFunction = function;
    }

}
