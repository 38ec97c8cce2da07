/*
 * Single-constant enum, so every no-value result is the same INSTANCE.
 */
package app.lang;

/**
 * The type of "no value": the result of a computation that returns nothing.
 */
public enum UnitValue {
    INSTANCE
}
