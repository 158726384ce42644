package app.push

import android.content.BroadcastReceiver
import app.notification.PushNotifier

/**
 * What the push service shows notifications with: the sender that posts them, and the receiver
 * that ends the ordered broadcast of a push when no screen of the app consumed it.
 */
interface NotificationHandler {

    val sender: PushNotifier

    fun createReceiver(): BroadcastReceiver
}
