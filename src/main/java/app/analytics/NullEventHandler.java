/*
 * Event handler that discards every event, doing nothing except throwing NullPointerException when
 * the event is null; INSTANCE is the shared handler.
 */
package app.analytics;

import app.events.AnalyticsEvent;
import app.events.EventHandler;

import java.util.Objects;

public final class NullEventHandler
  implements EventHandler
{
  public static final NullEventHandler INSTANCE = new NullEventHandler();

  @Override
  public final void handle(AnalyticsEvent event) {
    Objects.requireNonNull(event);
  }
}
