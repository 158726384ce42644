/*
 * Static helper that builds a NotificationChannelGroup from the given id and name.
 */
package app.notify;

import android.app.NotificationChannelGroup;

public abstract class NotificationChannelGroupFactory {
    public static NotificationChannelGroup create(final String id, final CharSequence name) {
        return new NotificationChannelGroup(id, name);
    }
}
