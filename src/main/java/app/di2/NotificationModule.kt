/*
 * Builds a PushNotifier from a pending intent factory plus small icon and default title resource
 * ids, and a notification handler that wraps whichever notifier is passed in.
 */
package app.di2

import app.notification.PushNotifier
import com.zenbefen.android.R
import app.push.NotificationHandler
import app.push.PushReceiverProvider
import push.PushIntentFactory

class NotificationModule {

    fun provideNotificationHandler(notificationSender: PushNotifier): NotificationHandler =
        PushReceiverProvider(notificationSender)

    fun provideNotificationSender(): PushNotifier {
        return PushNotifier(
            pendingIntentFactory = PushIntentFactory(),
            smallIconRes = R.drawable.ic_notification,
            defaultTitleRes = R.string.notification_default_title
        )
    }
}
