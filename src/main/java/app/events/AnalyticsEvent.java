package app.events;

/**
 * An event handed to an EventHandler.
 */
public interface AnalyticsEvent {
}
