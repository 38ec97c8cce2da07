package q1;

/**
 * A function of one argument.
 */
public interface l_2<P1, R> {

    R invoke(P1 p1);
}
