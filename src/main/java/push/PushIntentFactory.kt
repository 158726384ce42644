/*
 * Builds the PendingIntents that notifications and widgets use to open MainActivity, with one
 * override of NotificationIntentFactory for each kind of tap. Each method fills an explicit
 * MainActivity intent with extras, and most also set an action that tells the activity what to
 * show. Every method adds flags that start the activity in a fresh task without animation, and
 * wraps the intent as immutable and update-current where the platform allows. The four push
 * methods share the push action and differ by pushMode, entityId and the suffix of their request
 * code. The tracking methods instead hash the whole intent's URI form, and the web view method
 * stacks WebViewActivity above MainActivity.
 */
package push

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.os.Build
import app.notification.NotificationIntentFactory
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.model.additional.PushMessage
import cc.zenbefen.model.additional.PushMode
import cc.zenbefen.shell.activity.MainActivity

class PushIntentFactory : NotificationIntentFactory() {
    override fun getAlertIntent(
        context: Context,
        pushMessage: PushMessage
    ): PendingIntent {
        // entityId holds automationId converted to Long, so it must be read with the Long getter.
        // The action intent stores deviceId the same way, while the notification intent stores
        // userId as PushMessage gives it.
        val intent = Intent(context, MainActivity::class.java)
        intent.action = "cc.zenbefen.ACTION_PUSH"
        intent.putExtra("pushMode", PushMode.AUTOMATION)
        intent.putExtra("entityId", pushMessage.automationId.toLong())
        intent.putExtra("orgId", pushMessage.orgId)
        intent.putExtra("pushTitle", pushMessage.title)
        intent.putExtra("message", pushMessage.message)
        // CLEAR_TASK only takes effect together with NEW_TASK; it empties the existing task, so
        // MainActivity starts at its root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        // The request code hashes deviceId with the method's own tag, so the four push methods,
        // which share action and component, get separate PendingIntents for one deviceId.
        // FLAG_UPDATE_CURRENT makes the latest call's extras replace earlier ones for the same
        // method. FLAG_IMMUTABLE exists only from API 23, so older releases get FLAG_UPDATE_CURRENT alone.
        return PendingIntent.getActivity(
            context, "${pushMessage.deviceId}:alert".hashCode(), intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    override fun getNotificationIntent(
        context: Context,
        pushMessage: PushMessage
    ): PendingIntent? {
        // The mode is CLIENT_INVITE and entityId is the user, but the request code still keys on
        // the device: deviceId 7 gives "7:notification".
        val intent = Intent(context, MainActivity::class.java)
        intent.action = "cc.zenbefen.ACTION_PUSH"
        intent.putExtra("pushMode", PushMode.CLIENT_INVITE)
        intent.putExtra("entityId", pushMessage.userId)
        intent.putExtra("orgId", pushMessage.orgId)
        intent.putExtra("pushTitle", pushMessage.title)
        intent.putExtra("message", pushMessage.message)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        return PendingIntent.getActivity(
            context, "${pushMessage.deviceId}:notification".hashCode(), intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    override fun getActionIntent(
        context: Context,
        pushMessage: PushMessage
    ): PendingIntent? {
        val intent = Intent(context, MainActivity::class.java)
        intent.action = "cc.zenbefen.ACTION_PUSH"
        intent.putExtra("pushMode", PushMode.DEVICES)
        intent.putExtra("entityId", pushMessage.deviceId.toLong())
        // Only the DEVICES intent carries pageId.
        intent.putExtra("pageId", pushMessage.pageId)
        intent.putExtra("orgId", pushMessage.orgId)
        intent.putExtra("pushTitle", pushMessage.title)
        intent.putExtra("message", pushMessage.message)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        return PendingIntent.getActivity(
            context, "${pushMessage.deviceId}:action".hashCode(), intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    override fun getDismissIntent(
        context: Context,
        pushMessage: PushMessage
    ): PendingIntent? {
        val intent = Intent(context, MainActivity::class.java)
        intent.action = "cc.zenbefen.ACTION_PUSH"
        intent.putExtra("pushMode", PushMode.IN_APP_CAMPAIGN)
        // The whole PushMessage goes into the intent instead of an id, so PushMessage must be a
        // type that Intent.putExtra accepts, such as Parcelable or Serializable. Title and message
        // are also added as separate extras.
        intent.putExtra("pushMessage", pushMessage)
        intent.putExtra("orgId", pushMessage.orgId)
        intent.putExtra("pushTitle", pushMessage.title)
        intent.putExtra("message", pushMessage.message)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        return PendingIntent.getActivity(
            context, "${pushMessage.deviceId}:dismiss".hashCode(), intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    override fun getWidgetIntent(
        context: Context,
        dashId: Int,
        trackId: Long?,
        trackEventId: Int?,
    ): PendingIntent? {
        // The action is ACTION_OPEN_FIRST_DEVICE, and entityId holds dashId as an Int, unlike the
        // Long ids in the alert and action intents, so the reader must use the Int getter for this
        // action.
        val intent = Intent(context, MainActivity::class.java)
        intent.action = "cc.zenbefen.ACTION_OPEN_FIRST_DEVICE"
        intent.putExtra("entityId", dashId)
        // The nullable Long and Int go through the Serializable overload of putExtra, and a null
        // is stored under its key rather than left out.
        intent.putExtra("trackId", trackId)
        intent.putExtra("trackEventId", trackEventId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        // Unlike the push methods, the request code hashes the intent's URI form, which encodes
        // the action, component, flags and simple extras such as numbers. Widgets with different
        // dashId or tracking values therefore get separate PendingIntents instead of replacing one
        // another.
        return PendingIntent.getActivity(
            context,
            intent.toUri(Intent.URI_INTENT_SCHEME).hashCode(),
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    override fun getMainScreenIntent(
        context: Context,
        trackId: Long?,
        trackEventId: Int?,
    ): PendingIntent? {
        // No action is set, so MainActivity sees a launch that carries only the tracking extras.
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("trackId", trackId)
        intent.putExtra("trackEventId", trackEventId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        return PendingIntent.getActivity(
            context,
            intent.toUri(Intent.URI_INTENT_SCHEME).hashCode(),
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT
        )

    }

    override fun getDeviceIntent(
        context: Context,
        trackId: Long?,
        trackEventId: Int?,
    ): PendingIntent? {
        val intent = Intent(context, MainActivity::class.java)
        // Same shape as the main-screen intent, but the ACTION_NOTIFICATIONS action also changes
        // its URI and therefore its request code.
        intent.action = "cc.zenbefen.ACTION_NOTIFICATIONS"
        intent.putExtra("trackId", trackId)
        intent.putExtra("trackEventId", trackEventId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        return PendingIntent.getActivity(
            context,
            intent.toUri(Intent.URI_INTENT_SCHEME).hashCode(),
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    override fun getWebViewIntent(
        context: Context,
        url: String,
        title: String?,
        trackId: Long?,
        trackEventId: Int?,
    ): PendingIntent? {
        // WebViewActivity builds its own intent for the url and title, and that intent is placed
        // above MainActivity, so backing out of the web view lands on MainActivity.
        val webViewIntent = WebViewActivity.createIntent(context, url, title)
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("trackId", trackId)
        intent.putExtra("trackEventId", trackEventId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        // addNextIntentWithParentStack also inserts any parent activities declared for
        // MainActivity below it, and the PendingIntent starts the whole stack at once. Its request
        // code comes from the MainActivity intent alone, so the url does not affect it.
        return TaskStackBuilder.create(context)
            .addNextIntentWithParentStack(intent)
            .addNextIntent(webViewIntent)
            .getPendingIntent(
                intent.toUri(Intent.URI_INTENT_SCHEME).hashCode(),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            )
    }
}
