/*
 * Implements NotificationChannelManager on top of one NotificationManagerCompat instance obtained
 * from the given context, and every method forwards to it. A channel group is created only when no
 * existing group has the same id. A channel is built and submitted only when it is missing or when
 * its stored name differs from the requested one. A group should exist before a channel names its
 * id, and a channel should exist before notifications are posted to it.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import java.util.List;

class CompatNotificationChannelManager implements NotificationChannelManager {
    private final NotificationManagerCompat notificationManager;

    CompatNotificationChannelManager(final Context context) {
        this.notificationManager = NotificationManagerCompat.from(context);
    }

    @Override
    public void deleteNotificationChannel(final String channelId) {
        notificationManager.deleteNotificationChannel(channelId);
    }

    @Override
    public boolean hasNotificationChannel(final String channelId) {
        // A null lookup result counts as "no such channel"; no other channel property is checked.
        return notificationManager.getNotificationChannel(channelId) != null;
    }

    @Override
    public void createNotificationChannelGroup(final String groupId, final String groupName) {
        // check if group channel exists
        final List<NotificationChannelGroup> groupChannels = notificationManager.getNotificationChannelGroups();
        // Linear scan over all existing groups; an empty list falls straight through to creation.
        for (final NotificationChannelGroup channelGroup : groupChannels) {
            if (groupId.equals(channelGroup.getId())) {
                // stop as group already exists
                return;
            }
        }

        final NotificationChannelGroup notificationChannelGroup =
                NotificationChannelGroupFactory.create(groupId, groupName);
        notificationManager.createNotificationChannelGroup(notificationChannelGroup);
    }

    @Override
    public void createNotificationChannel(final String channelId,
                                          final String channelName,
                                          final int importance,
                                          final String groupId,
                                          final boolean showBadge) {
        final NotificationChannel existingChannel = notificationManager.getNotificationChannel(channelId);
        // TextUtils.equals tolerates nulls, so a null stored or requested name compares without
        // throwing; a name change such as "Alerts" to "Alarms" submits the channel again under the
        // same id.
        if (existingChannel == null || !TextUtils.equals(existingChannel.getName(), channelName)) {
            final NotificationChannel notificationChannel =
                    NotificationChannelFactory.create(channelId, channelName, importance);

            // A null group id leaves the channel ungrouped.
            if (groupId != null) {
                notificationChannel.setGroup(groupId);
            }
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            // The light colour comes from a fixed hex string and is set on every channel this
            // method submits.
            notificationChannel.setLightColor(Color.parseColor("#24C48E"));
            notificationChannel.setLockscreenVisibility(0);
            notificationChannel.setShowBadge(showBadge);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void postNotification(final String tag,
                                 final int id,
                                 final Notification notification) {
        notificationManager.notify(tag, id, notification);
    }
}
