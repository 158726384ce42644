/*
 * Receives Firebase Cloud Messaging pushes and routes each one either as a plain notification or
 * as a data-driven push message. A plain notification is one that carries a notification payload
 * and no recognised data "mode". When the app is ready, both kinds go out as an ordered broadcast
 * ending in `receiver`; otherwise `sender` shows them directly. Critical push messages may instead
 * start `SirenAlarmService`, and in-app campaign banners are shown at once and can report an
 * impression over a short-lived websocket client. `sender` and `receiver` both come from the
 * injected `helper`, so they must not be used before injection.
 */
package cc.zenbefen.notifications.firebase

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import dc.BaseApplication
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.TrackInAppCampaignEventAction
import cc.zenbefen.model.additional.InAppCampaignTrackEventType
import cc.zenbefen.model.additional.PushMessage
import cc.zenbefen.model.additional.PushMode
import cc.zenbefen.model.additional.PushNotification
import cc.zenbefen.model.additional.PushViewActionType
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.additional.User
import cc.zenbefen.notifications.sirene.SirenAlarmService
import com.google.firebase.messaging.RemoteMessage
import javax.inject.Inject
import logging.LogUtils
import org.slf4j.Logger
import app.prefs.AppPreferences
import app.prefs.UserPreferences
import app.push.NotificationHandler
import app.websocket.ZenbefenWebSocketClient
import app.websocket.ConnectionState
import app.websocket.ServerResponseListener
import app.websocket.SignInData

class ZenbefenFirebaseMessagingService : ZenbefenFirebaseMessagingServiceBase() {

    private val logger: Logger = LogUtils.getLoggerProvider().getLogger("MessagingService")

    @Inject
    lateinit var helper: NotificationHandler

    @Inject
    lateinit var serverData: ServerData

    /**
     * Lazy, so `helper` is read only on first use, after injection has set it; reading it earlier
     * would throw for an uninitialised lateinit.
     */
    private val senderLazy = lazy { helper.sender }
    private val receiverLazy = lazy { helper.createReceiver() }

    private val receiver by receiverLazy
    private val sender by senderLazy

    /**
     * Sends one IMPRESSION event for a campaign once its client authenticates, and releases that
     * client when a response with action id 107 arrives.
     */
    private class ImpressionListener(val eventSequenceId: Long, val campaignId: Int) :
        ServerResponseListener {
        override fun onServerResponse(
            client: ZenbefenWebSocketClient,
            response: ServerResponse
        ) {
            if (response.actionId.toInt() == 107) {
                client.releaseAsync()
            }
        }

        override fun onStateChanged(
            client: ZenbefenWebSocketClient,
            newState: ConnectionState
        ) {
            if (newState == ConnectionState.Authenticated) {
                // Sent only on the transition to Authenticated, so the event goes out after
                // sign-in has completed and never before.
                client.sendAction(
                    TrackInAppCampaignEventAction(
                        eventSequenceId,
                        campaignId,
                        InAppCampaignTrackEventType.IMPRESSION,
                        true
                    )
                )
            }
        }

    }

    override fun onMessageReceived(message: RemoteMessage) {
        val notification = message.notification
        val data = message.data

        // For example, a payload with a title and data mode set to a value `PushMode.find`
        // recognises takes the `PushMessage` path, while the same payload without "mode" becomes a
        // `PushNotification` with optional url and button text.
        if (notification != null && PushMode.find(data["mode"]) == null) {
            val url = data["url"]
            val buttonText = data["button"]
            dispatchNotification(
                PushNotification(notification.title, notification.body, url, buttonText)
            )
        } else {
            val pushMessage = PushMessage(data, notification?.title, notification?.body)
            // Invalid messages are dropped with no fallback display.
            if (pushMessage.isValid) {
                dispatchMessage(pushMessage, message)
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The new token reaches in-process listeners only, under extra "token".
        val intent = Intent("com.zenbefen.android.service.PUSH_TOKEN_REFRESH")
        intent.putExtra(EXTRA_TOKEN, token)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun dispatchMessage(message: PushMessage, pushNotification: RemoteMessage) {
        // Only an explicit true stops dispatch, so nothing is shown while logged out.
        if (AppPreferences.isLoggedOut() == true) {
            return
        }

        if (message.isCriticalPush) {
            // On O and later, `sender` decides whether alarms are enabled; older versions read the
            // stored preference.
            val alarmEnabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                sender.isAlarmEnabled(this)
            } else {
                AppPreferences.isAlarmNotificationEnabled()
            }

            if (alarmEnabled) {
                // The siren starts for a high-priority push, on versions before M, or when the app
                // ignores battery optimisations. In every other case, and when the alarm is
                // disabled, a critical push falls through to the normal handling below.
                if (pushNotification.priority == RemoteMessage.PRIORITY_HIGH) {
                    startSirenAlarm(message)
                    return
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    startSirenAlarm(message)
                    return
                } else {
                    val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
                    if (powerManager.isIgnoringBatteryOptimizations(packageName)) {
                        startSirenAlarm(message)
                        return
                    }
                }
            }
        }

        val app = application as BaseApplication
        // Campaign banners are shown directly whether or not the app is ready.
        if (message.mode == PushMode.IN_APP_CAMPAIGN && message.viewActionType == PushViewActionType.BANNER) {
            sender.showPushMessage(baseContext, message)
            // Tracking needs both ids to be positive and the app cache check for this sequence,
            // campaign and IMPRESSION to return true.
            if (message.campaignId > 0 && message.eventSequenceId > 0) {
                val checked = app.appCache.checkInAppCampaignTrack(
                    message.eventSequenceId,
                    message.campaignId,
                    InAppCampaignTrackEventType.IMPRESSION
                )
                if (checked) {
                    val user = UserPreferences.getInstance().user!!
                    trackImpression(user, message.campaignId, message.eventSequenceId)
                }
            }
        } else {
            if (app.ready) {
                val intent = Intent("com.zenbefen.android.NOTIFICATION")
                intent.putExtra("pushMessage", message)
                // `receiver` is the final result receiver, so it runs after any other matching
                // receivers, with -1 as the initial result code.
                sendOrderedBroadcast(intent, null, receiver, null, -1, null, null)
            } else {
                sender.showPushMessage(baseContext, message)
            }
        }
    }

    private fun dispatchNotification(pushNotification: PushNotification) {
        val app = application as BaseApplication
        if (app.ready) {
            val intent = Intent("com.zenbefen.android.NOTIFICATION")
            intent.putExtra("pushNotification", pushNotification)
            sendOrderedBroadcast(intent, null, receiver, null, -1, null, null)
        } else {
            sender.showPushNotification(baseContext, pushNotification)
        }
    }

    private fun startSirenAlarm(message: PushMessage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on, a background start needs `startForegroundService`; `SirenAlarmService`
            // calls `startForeground` when it handles a valid start intent.
            startForegroundService(SirenAlarmService.createStartIntent(this, message))
        } else {
            startService(SirenAlarmService.createStartIntent(this, message))
        }
    }

    private fun trackImpression(user: User, campaignId: Int, eventSequenceId: Long) {
        // Each impression gets its own client, and `ImpressionListener` sends the event and then
        // releases that client.
        val client = ZenbefenWebSocketClient(
            serverData.appId,
            host = user.host,
            serverName = user.geoIP,
            listener = ImpressionListener(eventSequenceId, campaignId)
        )
        val orgId = UserPreferences.getInstance().organizationId
        client.signInAndSync(SignInData(user, orgId))
    }

    companion object {
        private val EXTRA_TOKEN: String = "token"
    }

}
