package app.push

import android.content.BroadcastReceiver
import app.notification.PushNotifier

/**
 * Supplies the broadcast receiver that shows incoming push notifications through [sender].
 */
class PushReceiverProvider(override val sender: PushNotifier) : NotificationHandler {

    /**
     * Each call returns a new receiver bound to the same sender.
     */
    override fun createReceiver(): BroadcastReceiver {
        return PushBroadcastReceiver(sender)
    }

}
