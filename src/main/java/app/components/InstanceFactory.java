/*
 * Builds one component, pulling each of its dependencies from the container by type.
 */
package app.components;

/**
 * Makes a component from the dependencies in the container.
 */
public interface InstanceFactory {

    Object create(DependencyContainer container);
}
