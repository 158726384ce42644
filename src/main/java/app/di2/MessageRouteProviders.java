/*
 * Returns NotificationModule.provideNotificationSender's result as a PushNotifier, the type
 * MessageProviders takes as input, after Dagger's null check.
 */
package app.di2;

import app.notification.PushNotifier;
import dagger.internal.Factory;

public abstract class MessageRouteProviders implements Factory {
   public static PushNotifier provideMessageRoute(NotificationModule notificationModule) {
      return (PushNotifier) dagger.internal.Preconditions.checkNotNullFromProvides(notificationModule.provideNotificationSender());
   }
}
