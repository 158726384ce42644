/*
 * Returns the NotificationHandler that NotificationModule.provideNotificationHandler builds around
 * the given PushNotifier; a null result throws NullPointerException from Dagger's check.
 */
package app.di2;

import app.notification.PushNotifier;
import app.push.NotificationHandler;
import dagger.internal.Factory;

public abstract class MessageProviders implements Factory {
   public static NotificationHandler provideMessageSender(NotificationModule notificationModule,
       PushNotifier pushNotifier) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(notificationModule.provideNotificationHandler(pushNotifier));
   }
}
