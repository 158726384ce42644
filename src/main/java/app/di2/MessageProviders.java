package app.di2;

import app.notification.PushNotifier;
import app.push.NotificationHandler;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class MessageProviders implements MetaFieldSource {
   /**
    * The PushNotifier is passed to provideNotificationHandler; the result must be a
    * NotificationHandler.
    */
   public static NotificationHandler provideMessageSender(NotificationModule notificationModule,
       PushNotifier pushNotifier) {
      return (NotificationHandler) ClassRegistry.checkNotNull(notificationModule.provideNotificationHandler(pushNotifier));
   }
}
