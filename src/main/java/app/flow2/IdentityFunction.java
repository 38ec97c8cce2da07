package app.flow2;

import q1.l_2;

import r1.i_2;

public final class IdentityFunction extends i_2<Object> implements l_2<Object, Object> {
    public static final IdentityFunction INSTANCE = new IdentityFunction();

    public IdentityFunction() {
        // Passes 1, matching the single parameter of invoke.
        super(1);
    }

    @Override
    public final Object invoke(Object value) {
        // Returns the argument unchanged, null included.
        return value;
    }
}
