/*
 * Turns push payloads into Android notifications and posts them through a
 * NotificationChannelManager. createNotification handles a PushMessage in three steps. It first
 * resolves the mode, channel name and title, filling in defaults when they are missing. It then
 * picks a tap PendingIntent based on the mode and the IDs in the message. Finally it picks a
 * channel, using a per-entity channel only if one already exists and otherwise a shared channel,
 * and makes sure that channel and its group are created. showPushMessage builds on that result.
 * showPushNotification instead handles the simpler PushNotification, which always goes to the
 * general channel.
 */
package app.notification

import androidx.core.app.NotificationCompat
import okhttp3.OkHttpClient
import okhttp3.Request
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.notify.NotificationChannelManager
import app.notify.NotificationChannels
import cc.zenbefen.model.additional.PushClickActionType
import cc.zenbefen.model.additional.PushMessage
import cc.zenbefen.model.additional.PushMode
import cc.zenbefen.model.additional.PushNotification
import cc.zenbefen.model.additional.PushViewActionType
import dc.ResourceStrings
import app.resources5.ResourceIds
import java.util.concurrent.TimeUnit

/**
 * pendingIntentFactory builds every tap intent. smallIconRes is set on every notification, and
 * defaultTitleRes is used whenever a payload has a null or empty title.
 */
class PushNotifier(
    private val pendingIntentFactory: NotificationIntentFactory,
    private val smallIconRes: Int,
    private val defaultTitleRes: Int,
) {

    companion object {
        /**
         * These strings serve as channel IDs, except TAG_UNIVERSAL, which is the ID of the group
         * that holds the shared channels. TAG_GENERAL is also used as the notification group key
         * in showPushNotification.
         */
        private const val TAG_GENERAL = "general"
        private const val TAG_DEVICES = "devices"

        private const val TAG_AUTOMATIONS = "automations"

        private const val TAG_INVITES = "invites"

        private const val TAG_ALARM_CHANNEL = "alarm"

        private const val TAG_UNIVERSAL = "universal"
    }

    /**
     * The notification is posted with the message text and the payload's hashCode as its identity.
     */
    fun showPushMessage(context: Context, pushMessage: PushMessage) {
        val notificationSupport = NotificationChannels.getNotificationSupport(context)

        val notification = createNotification(context, pushMessage)
        notificationSupport.postNotification(
            pushMessage.message, pushMessage.hashCode(), notification.build()
        )
    }

    /**
     * Only checks whether a channel with the alarm ID exists; it does not create one.
     */
    fun isAlarmEnabled(context: Context): Boolean =
        NotificationChannels.getNotificationSupport(context)
            .hasNotificationChannel(TAG_ALARM_CHANNEL)

    private fun createAlarmChannels(context: Context) {
        val notificationSupport = NotificationChannels.getNotificationSupport(context)

        NotificationChannels.registerUniversalChannels(notificationSupport, context)
    }

    /**
     * When alarm is true, the mode-based channel choice is skipped and the alarm channel is used
     * instead. The tap intent is still chosen by mode.
     */
    fun createNotification(
        context: Context,
        pushMessage: PushMessage,
        alarm: Boolean = false
    ): NotificationCompat.Builder {
        val notificationChannels = NotificationChannels
        val notificationSupport = NotificationChannels.getNotificationSupport(context)
        // A null mode is treated as GENERAL, so it takes the else branches of both when blocks
        // below.
        val mode = pushMessage.mode ?: PushMode.GENERAL
        val channelName = if (pushMessage.channelName.isNullOrEmpty()) {
            mode.getDefaultChannelName()
        } else {
            pushMessage.channelName
        }
        val title = if (pushMessage.title.isNullOrEmpty()) {
            context.getString(defaultTitleRes)
        } else {
            pushMessage.title
        }

        // For campaigns, only banners get a navigation intent. Any other view action type gets the
        // dismiss intent.
        val intent = when (mode) {
            PushMode.DEVICES -> pendingIntentFactory.getActionIntent(context, pushMessage)
            PushMode.AUTOMATION -> pendingIntentFactory.getAlertIntent(context, pushMessage)
            PushMode.CLIENT_INVITE -> pendingIntentFactory.getNotificationIntent(context, pushMessage)
            PushMode.IN_APP_CAMPAIGN -> {
                if (pushMessage.viewActionType != PushViewActionType.BANNER) {
                    pendingIntentFactory.getDismissIntent(context, pushMessage)
                } else {
                    // Negative IDs become null, so they are not passed on. For example, -1 becomes
                    // null, while 0 and 5 are kept.
                    val eventSequenceId = pushMessage.eventSequenceId.takeIf { it >= 0 }
                    val campaignId = pushMessage.campaignId.takeIf { it >= 0 }

                    when (pushMessage.clickActionType) {
                        PushClickActionType.IN_APP_BROWSER -> {
                            // A banner with no URL opens the main screen instead of the in-app
                            // browser.
                            if (pushMessage.actionUrl.isNullOrEmpty()) {
                                pendingIntentFactory.getMainScreenIntent(
                                    context, eventSequenceId, campaignId
                                )
                            } else {
                                pendingIntentFactory.getWebViewIntent(
                                    context,
                                    pushMessage.actionUrl!!,
                                    pushMessage.title
                                        ?: context.getString(ResourceStrings.defaultWebViewTitle),
                                    eventSequenceId,
                                    campaignId
                                )
                            }
                        }
                        PushClickActionType.DEVICE_DASHBOARD -> {
                            pendingIntentFactory.getWidgetIntent(
                                context, pushMessage.productId, eventSequenceId, campaignId
                            )
                        }
                        PushClickActionType.NOTIFICATION_SECTION -> {
                            pendingIntentFactory.getDeviceIntent(
                                context, eventSequenceId, campaignId
                            )
                        }
                        else -> {
                            pendingIntentFactory.getMainScreenIntent(
                                context, eventSequenceId, campaignId
                            )
                        }
                    }
                }
            }
            else -> {
                // This branch covers GENERAL, null and any other mode. It needs a positive orgId,
                // and deviceId is checked before automationId. For example, orgId 3, deviceId 0
                // and automationId 7 give the alert intent. With orgId 0 the result is null, so
                // the notification gets no content intent.
                if (pushMessage.orgId > 0) {
                    if (pushMessage.deviceId > 0) {
                        pendingIntentFactory.getActionIntent(context, pushMessage)
                    } else if (pushMessage.automationId > 0) {
                        pendingIntentFactory.getAlertIntent(context, pushMessage)
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
        }

        // The default channel for any mode not handled below.
        var channel = TAG_GENERAL
        var fallback = false
        if (alarm) {
            createAlarmChannels(context)
            channel = TAG_ALARM_CHANNEL
        } else {
            when (mode) {
                PushMode.DEVICES -> {
                    // A per-device channel is used only if it is already registered. Otherwise the
                    // shared devices channel is created in the universal group.
                    channel = notificationChannels.deviceChannelId(
                        pushMessage.orgId, pushMessage.deviceId
                    )
                    if (!notificationSupport.hasNotificationChannel(channel)) {
                        fallback = true
                        channel = TAG_DEVICES
                    }
                    createChannel(
                        context,
                        notificationSupport,
                        mode,
                        channel,
                        channelName,
                        fallback
                    )
                }
                // Same rule as for devices: the per-automation channel if it exists, otherwise the
                // shared automations channel.
                PushMode.AUTOMATION -> {
                    channel = notificationChannels.automationChannelId(
                        pushMessage.orgId, pushMessage.automationId
                    )
                    if (!notificationSupport.hasNotificationChannel(channel)) {
                        fallback = true
                        channel = TAG_AUTOMATIONS
                    }
                    createChannel(
                        context,
                        notificationSupport,
                        mode,
                        channel,
                        channelName,
                        fallback
                    )
                }
                // Same rule for invites, with the channel keyed by orgId and userId.
                PushMode.CLIENT_INVITE -> {
                    channel = notificationChannels.inviteChannelId(
                        pushMessage.orgId, pushMessage.userId
                    )
                    if (!notificationSupport.hasNotificationChannel(channel)) {
                        fallback = true
                        channel = TAG_INVITES
                    }
                    createChannel(
                        context,
                        notificationSupport,
                        mode,
                        channel,
                        channelName,
                        fallback
                    )
                }
                else -> {
                    // GENERAL, campaigns and other modes all use the general channel in the
                    // universal group.
                    createChannel(
                        context,
                        notificationSupport,
                        mode,
                        channel,
                        channelName,
                        true
                    )
                }
            }
        }

        return createBuilder(context, channel, title, pushMessage.message, intent).apply {
            setChannelId(channel)
            extend(NotificationCompat.WearableExtender())
            setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(pushMessage.message)
            )
            // For campaigns with an image, any download or decode failure is swallowed and leaves
            // bitmap null. BigPictureStyle replaces the BigTextStyle set just above. Passing null
            // to bigLargeIcon hides the large icon when the notification is expanded.
            if (mode == PushMode.IN_APP_CAMPAIGN && !pushMessage.imageUrl.isNullOrEmpty()) {
                var bitmap: Bitmap? = null
                runCatching {
                    bitmap = downloadBitmap(pushMessage.imageUrl!!)
                }
                setLargeIcon(bitmap)
                setStyle(
                    NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)
                        .bigLargeIcon(null as Bitmap?)
                )
            }
        }
    }

    /**
     * On the fallback path, the channel is named after the mode's name string and channelName is
     * ignored; it sits in the universal group. Otherwise the group ID is the mode's ordinal as
     * text (ordinal 1 gives group "1"), so reordering PushMode changes which group channels belong
     * to. Both paths create the channel with high importance and set badges from
     * mode.isBadgeSupported.
     */
    private fun createChannel(context: Context, notificationSupport: NotificationChannelManager, mode: PushMode, channel: String, channelName: String?, fallback: Boolean) {
        if (fallback) {
            notificationSupport.createNotificationChannelGroup(
                TAG_UNIVERSAL, context.getString(ResourceIds.universalChannelGroupName)
            )
            notificationSupport.createNotificationChannel(
                channel,
                context.getString(mode.getName()),
                NotificationManager.IMPORTANCE_HIGH,
                TAG_UNIVERSAL,
                mode.isBadgeSupported
            )

        } else {
            val channelGroup = mode.ordinal.toString()

            notificationSupport.createNotificationChannelGroup(channelGroup, context.getString(mode.getName()))
            notificationSupport.createNotificationChannel(
                channel, channelName, NotificationManager.IMPORTANCE_HIGH, channelGroup, mode.isBadgeSupported
            )
        }
    }

    /**
     * Auto-cancel removes the notification once it is tapped. A null intent leaves tapping with no
     * action.
     */
    private fun createBuilder(
        context: Context,
        channel: String,
        title: String,
        message: String?,
        intent: PendingIntent? = null
    ): NotificationCompat.Builder =
        NotificationCompat.Builder(
            context,
            channel
        ).setContentTitle(title)
            .setContentText(message)
            .setTicker(message)
            .setSmallIcon(smallIconRes)
            .setContentIntent(intent)
            .setAutoCancel(true)

    /**
     * No tracking IDs are passed here. A non-empty link opens the web view, and no link opens the
     * main screen. The channel is always created first, so posting to TAG_GENERAL has a channel to
     * use.
     */
    fun showPushNotification(context: Context, pushNotification: PushNotification) {
        val notificationSupport = NotificationChannels.getNotificationSupport(context)
        createChannel(context, notificationSupport, PushMode.GENERAL, TAG_GENERAL, null, true)

        val title = if (pushNotification.title.isNullOrEmpty()) {
            context.getString(defaultTitleRes)
        } else {
            pushNotification.title
        }

        val builder = createBuilder(context, TAG_GENERAL, title, pushNotification.message)

        if (pushNotification.link.isNullOrEmpty()) {
            builder.setContentIntent(
                pendingIntentFactory.getMainScreenIntent(
                    context, null, null
                )
            )
        } else {
            builder.setContentIntent(
                pendingIntentFactory.getWebViewIntent(
                    context, pushNotification.link!!, pushNotification.title, null, null
                )
            )
        }

        builder.apply {
            setGroup(TAG_GENERAL)
            extend(NotificationCompat.WearableExtender())
            setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(pushNotification.message)
            )
        }

        // When the message is null, the title is posted in its place.
        notificationSupport.postNotification(
            pushNotification.message ?: pushNotification.title,
            pushNotification.hashCode(),
            builder.build()
        )
    }

    /**
     * Makes a blocking request on the calling thread with a new client that has a 5 second read
     * timeout. The result is null for a non-success response, an empty body or data that cannot be
     * decoded. Network exceptions are thrown to the caller, and use closes the response on every
     * path.
     */
    private fun downloadBitmap(url: String): Bitmap? {
        val httpClient = OkHttpClient.Builder()
            .readTimeout(5, TimeUnit.SECONDS)
            .build()
        var bitmap: Bitmap? = null
        val response = httpClient.newCall(
            Request.Builder().url(url).build()
        ).execute()
        response.use {
            if (response.isSuccessful) {
                response.body?.let { body ->
                    body.byteStream().let { stream ->
                        bitmap = BitmapFactory.decodeStream(stream)
                    }
                }
            }
        }
        return bitmap
    }
}
