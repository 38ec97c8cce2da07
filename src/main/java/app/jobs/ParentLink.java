/*
 * Gives a child job the Task it belongs to through one getter.
 */
package app.jobs;

/**
 * A child job's link to its parent.
 */
public interface ParentLink {

    Task getParent();
}
