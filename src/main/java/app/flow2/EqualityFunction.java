package app.flow2;

import q1.p_2;

import r1.i_2;

public final class EqualityFunction extends i_2 implements p_2 {
    public static final EqualityFunction INSTANCE = new EqualityFunction();

    @Override
    public Object invoke(Object first, Object second) {
        return s.d.f(first, second);
    }

    public EqualityFunction() {
        // Passes 2, matching the two parameters of invoke.
        super(2);
    }
}
