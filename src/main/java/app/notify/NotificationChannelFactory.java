/*
 * Static helper that builds a NotificationChannel from the given id, name and importance.
 */
package app.notify;

import android.app.NotificationChannel;

public abstract class NotificationChannelFactory {
    public static NotificationChannel create(final String id, final CharSequence name, final int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
