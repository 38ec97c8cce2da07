/*
 * Serves as a sentinel: equals is not overridden, so two markers with the same name are still
 * different objects.
 */
package app.internal;

/**
 * A unique object told apart by identity; the name only shows in toString.
 */
public final class NamedMarker {

    public final String name;

    public NamedMarker(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}
