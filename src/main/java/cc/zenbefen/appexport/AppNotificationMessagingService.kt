/*
 * Builds a notification service from an AppNotificationHandler, a small icon, a title and a
 * general channel name, and supplies a NotificationReceiver made with the same four values as its
 * broadcast receiver.
 */
package cc.zenbefen.appexport

import android.content.BroadcastReceiver

import cloud.zenbefen.R

import notification.NotificationServiceBase
import notification.NotificationReceiver

class AppNotificationMessagingService : NotificationServiceBase(
    handler = AppNotificationHandler(),
    smallIcon = R.drawable.ic_stat_notification,
    notificationTitle = R.string.app_label,
    notificationChannelNameRes = R.string.notif_channel_general
) {
    override fun getBroadcastReceiver(): BroadcastReceiver {
        // Each call creates a new receiver and handler, passing the same values the service
        // constructor gets.
        return NotificationReceiver(
            handler = AppNotificationHandler(),
            smallIcon = R.drawable.ic_stat_notification,
            notificationTitle = R.string.app_label,
            notificationChannelNameRes = R.string.notif_channel_general
        )
    }
}
