/*
 * Generic single-method interface, so a two-argument lambda fits wherever an Fn2 goes.
 */
package app.functions;

/**
 * A function of two arguments.
 */
public interface Fn2<P1, P2, R> {

    R invoke(P1 p1, P2 p2);
}
