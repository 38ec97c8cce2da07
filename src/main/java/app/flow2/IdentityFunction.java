/*
 * One-argument function that returns its argument unchanged, null included; INSTANCE is the shared
 * copy that FlowFunctions exposes.
 */
package app.flow2;

import app.functions.Fn1;

import app.runtime.LambdaBase;

public final class IdentityFunction extends LambdaBase<Object> implements Fn1<Object, Object> {
    public static final IdentityFunction INSTANCE = new IdentityFunction();

    public IdentityFunction() {
        super(1);
    }

    @Override
    public final Object invoke(Object value) {
        return value;
    }
}
