/*
 * Generic single-method interface, so a one-argument lambda fits wherever an Fn1 goes.
 */
package app.functions;

/**
 * A function of one argument.
 */
public interface Fn1<P1, R> {

    R invoke(P1 p1);
}
