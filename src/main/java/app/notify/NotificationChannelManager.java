/*
 * Contract for managing notification channels and groups and for posting notifications; the compat
 * implementation creates real channels, while the no-op one only posts.
 */
package app.notify;

import android.app.Notification;

public interface NotificationChannelManager {
    void deleteNotificationChannel(String channelId);

    /**
     * The compat implementation answers true only when a channel with this id exists; the no-op
     * one always answers false.
     */
    boolean hasNotificationChannel(String channelId);

    void createNotificationChannelGroup(String groupId, String groupName);

    void createNotificationChannel(String channelId,
                                   String channelName,
                                   int importance,
                                   String groupId,
                                   boolean showBadge);

    void postNotification(String tag,
                          int id,
                          Notification notification);
}
