/*
 * Two-argument function that returns Objects.equals of its arguments, so two nulls compare equal;
 * INSTANCE is the shared copy.
 */
package app.flow2;

import app.functions.Fn2;

import app.runtime.LambdaBase;

public final class EqualityFunction extends LambdaBase implements Fn2 {
    public static final EqualityFunction INSTANCE = new EqualityFunction();

    @Override
    public Object invoke(Object first, Object second) {
        return java.util.Objects.equals(first, second);
    }

    public EqualityFunction() {
        super(2);
    }
}
