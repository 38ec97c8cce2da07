/*
 * Generic single-method interface, so a three-argument lambda fits wherever an Fn3 goes.
 */
package app.functions;

/**
 * A function of three arguments.
 */
public interface Fn3<P1, P2, P3, R> {

    R invoke(P1 p1, P2 p2, P3 p3);
}
