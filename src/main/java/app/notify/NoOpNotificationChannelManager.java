/*
 * Implements NotificationChannelManager with every channel and group operation left empty, while
 * postNotification still forwards to NotificationManagerCompat. Callers using this variant post
 * notifications without any channel setup taking place.
 */
package app.notify;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

class NoOpNotificationChannelManager implements NotificationChannelManager {
    private final NotificationManagerCompat notificationManager;

    NoOpNotificationChannelManager(final Context context) {
        this.notificationManager = NotificationManagerCompat.from(context);
    }

    @Override
    public void deleteNotificationChannel(final String channelId) {
    }

    @Override
    public boolean hasNotificationChannel(final String channelId) {
        // Reports false for every id, so a caller that checks before creating will always take its
        // create path, which here does nothing.
        return false;
    }

    @Override
    public void createNotificationChannelGroup(final String groupId, final String groupName) {
    }

    @Override
    public void createNotificationChannel(final String channelId,
                                          final String channelName,
                                          final int importance,
                                          final String groupId,
                                          final boolean showBadge) {
    }

    @Override
    public void postNotification(final String tag,
                                 final int id,
                                 final Notification notification) {
        notificationManager.notify(tag, id, notification);
    }
}
