/*
 * Declares a receiver that is handed each AnalyticsEvent through handle.
 */
package app.events;

public interface EventHandler {

    void handle(AnalyticsEvent event);
}
