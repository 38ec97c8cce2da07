package notifications;

import android.service.notification.NotificationListenerService;

/**
 * The notification listener the user enables in the system settings
 * (NotificationListenerSwitchPreference checks that it is); the app reads no notifications.
 */
public class NotificationListener extends NotificationListenerService {
}
