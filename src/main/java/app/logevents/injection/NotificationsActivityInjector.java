/*
 * Declares the one callback used to inject members into a NotificationsActivity instance.
 */
package app.logevents.injection;

import cc.zenbefen.logevents.notifications.activity.NotificationsActivity;

public interface NotificationsActivityInjector {
    void injectNotificationsActivity(NotificationsActivity notificationsActivity);
}
