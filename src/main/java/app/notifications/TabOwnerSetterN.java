package app.notifications;

import Te.a_2;

import app.device.state.IntentProvider;

/**
 * A plain field write with no null check, where a later call replaces the earlier value.
 */
public abstract class TabOwnerSetterN implements a_2 {

    public static void setBaseContext(NotificationsFragment4 tabOwner, IntentProvider diProvider) {
        tabOwner.intentProvider = diProvider;
    }
}
