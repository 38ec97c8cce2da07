/*
 * Defines an immutable keyed set of elements, where an Element is a one-entry context.
 * Defaults.plus joins contexts into a left-leaning chain of Combined nodes. Lookups walk from the
 * newest element back toward the left, and fold visits the elements oldest first.
 */
package app.coroutines;

import app.functions.Fn2;

/**
 * A set of elements, one per key, that a computation runs with.
 */
public interface RunContext {

    <R> R fold(R initial, Fn2<? super R, ? super Element, ? extends R> operation);

    <E extends Element> E get(Key<E> key);

    /**
     * Returns the context without the element of that key, or the same object when no such element
     * is present.
     */
    RunContext minusKey(Key<?> key);

    RunContext plus(RunContext context);

    interface Key<E extends Element> {
    }

    /**
     * A context holding just itself.
     */
    interface Element extends RunContext {

        /**
         * Defaults compares keys by reference, so each key must be one shared instance.
         */
        Key<?> getKey();

        /**
         * What an element does as a context, for elements to delegate to.
         */
        final class Defaults {

            public static <R> R fold(Element element, R initial, Fn2<? super R, ? super Element, ? extends R> operation) {
                return operation.invoke(initial, element);
            }

            @SuppressWarnings("unchecked")
            public static <E extends Element> E get(Element element, Key<E> key) {
                // Matches only the same key object; an equal but distinct key finds nothing.
                return element.getKey() == key ? (E) element : null;
            }

            public static RunContext minusKey(Element element, Key<?> key) {
                return element.getKey() == key ? EmptyRunContext.INSTANCE : element;
            }

            /**
             * The elements of both, those of context replacing any of the same key.
             */
            public static RunContext plus(RunContext left, RunContext context) {
                if (context == EmptyRunContext.INSTANCE) {
                    return left;
                }
                // Folds the elements of context, oldest first, onto left: each one drops any
                // element of its key and is appended at the right. Example: left is A(K1) and
                // context holds B(K2) then C(K1). After B the sum is Combined(A, B). For C,
                // minusKey(K1) removes A and leaves B, so the result is Combined(B, C).
                return context.fold(left, (RunContext sum, Element element) -> {
                    RunContext rest = sum.minusKey(element.getKey());
                    // An empty rest means element is the only one left, so it stands alone as a
                    // context.
                    return rest == EmptyRunContext.INSTANCE ? element : new Combined(rest, element);
                });
            }

            /**
             * A context of the elements of left followed by element, whose key left lacks.
             */
            private static final class Combined implements RunContext {
                private final RunContext left;
                private final Element element;

                Combined(RunContext left, Element element) {
                    this.left = left;
                    this.element = element;
                }

                @Override
                public <R> R fold(R initial, Fn2<? super R, ? super Element, ? extends R> operation) {
                    // Folds left first, so the elements come out in insertion order.
                    return operation.invoke(left.fold(initial, operation), element);
                }

                @Override
                public <E extends Element> E get(Key<E> key) {
                    // Checks the element first, because it is the newest and its key is absent
                    // from left.
                    E found = element.get(key);
                    return found != null ? found : left.get(key);
                }

                @Override
                public RunContext minusKey(Key<?> key) {
                    // element.get(key) is non-null exactly when key is the element's key, so
                    // removing it leaves just left.
                    if (element.get(key) != null) {
                        return left;
                    }
                    RunContext rest = left.minusKey(key);
                    // When left had no such key, returns this unchanged instead of building a new
                    // node.
                    if (rest == left) {
                        return this;
                    }
                    return rest == EmptyRunContext.INSTANCE ? element : new Combined(rest, element);
                }

                @Override
                public RunContext plus(RunContext context) {
                    return Defaults.plus(this, context);
                }
            }
        }
    }
}
