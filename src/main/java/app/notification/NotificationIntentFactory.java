/*
 * Abstract source of PendingIntents for alerts, dismissals, widgets, devices, notifications,
 * actions, the main screen and web pages. The two static helpers replace flagged arguments with
 * null before calling the matching abstract method.
 */
package app.notification;

import android.app.PendingIntent;
import android.content.Context;

import cc.zenbefen.model.additional.PushMessage;

public abstract class NotificationIntentFactory {

    /**
     * Each set bit in defaultsMask nulls one argument: bit 2 clears deviceId and bit 4 clears
     * dashId, so a mask of 6 calls getMainScreenIntent(context, null, null). A non-null marker
     * throws UnsupportedOperationException.
     */
    public static PendingIntent getMainScreenIntent$default(NotificationIntentFactory factory, Context context,
            Long deviceId, Integer dashId, int defaultsMask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getMainScreenIntent");
        }
        return factory.getMainScreenIntent(context, (defaultsMask & 2) != 0 ? null : deviceId,
                (defaultsMask & 4) != 0 ? null : dashId);
    }

    /**
     * url and pageTitle always pass through unchanged. Bit 8 clears deviceId and bit 0x10 clears
     * dashId, so a mask of 0x18 nulls both.
     */
    public static PendingIntent getWebViewIntent$default(NotificationIntentFactory factory, Context context,
            String url, String pageTitle, Long deviceId, Integer dashId, int defaultsMask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getWebViewIntent");
        }
        return factory.getWebViewIntent(context, url, pageTitle, (defaultsMask & 8) != 0 ? null : deviceId,
                (defaultsMask & 0x10) != 0 ? null : dashId);
    }

    public abstract PendingIntent getAlertIntent(Context context, PushMessage message);

    public abstract PendingIntent getDismissIntent(Context context, PushMessage message);

    public abstract PendingIntent getWidgetIntent(Context context, int widgetId, Long deviceId, Integer dashId);

    public abstract PendingIntent getMainScreenIntent(Context context, Long deviceId, Integer dashId);

    public abstract PendingIntent getDeviceIntent(Context context, Long deviceId, Integer dashId);

    public abstract PendingIntent getNotificationIntent(Context context, PushMessage message);

    public abstract PendingIntent getActionIntent(Context context, PushMessage message);

    public abstract PendingIntent getWebViewIntent(Context context, String url, String pageTitle, Long deviceId, Integer dashId);
}
