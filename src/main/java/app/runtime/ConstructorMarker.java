/*
 * The private constructor and no factory mean nothing outside can create an instance.
 */
package app.runtime;

/**
 * Type of the unused last argument of synthetic constructors; always passed as null.
 */
public final class ConstructorMarker {

    private ConstructorMarker() {
    }
}
