package app.components;

/**
 * Hands a component factory the instances it depends on, by type.
 */
public interface DependencyContainer {

    <T> T get(Class<T> type);
}
