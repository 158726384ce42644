package app.di2;

import app.notification.PushNotifier;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class MessageRouteProviders implements MetaFieldSource {
   /**
    * The notification sender returned here must be a PushNotifier, else the cast throws.
    */
   public static PushNotifier provideMessageRoute(NotificationModule notificationModule) {
      return (PushNotifier) ClassRegistry.checkNotNull(notificationModule.provideNotificationSender());
   }
}
