/*
 * Handles the notification broadcast only when its action matches and the result code left on the
 * broadcast is RESULT_OK, then passes the intent's parcelable extra to PushNotifier.
 */
package app.push

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.notification.PushNotifier
import app.util2.getParcelableFromIntent
import cc.zenbefen.model.additional.PushMessage
import cc.zenbefen.model.additional.PushNotification

class PushBroadcastReceiver(private val sender: PushNotifier) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "com.zenbefen.android.NOTIFICATION") {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    intent.getParcelableFromIntent("pushMessage", PushMessage::class.java)?.let {
                        sender.showPushMessage(context, it)
                        // A push message takes precedence: returning here keeps a pushNotification
                        // extra in the same intent from also being shown.
                        return
                    }
                    intent.getParcelableFromIntent("pushNotification", PushNotification::class.java)?.let {
                        sender.showPushNotification(context, it)
                    }
                }
            }
        }
    }

}
