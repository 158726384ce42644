package app.notifications;

import Te.a_2;

import app.device.state.IntentProvider;

import app.permission2.FragmentCallbacks;

/**
 * Plain field writes with no null check. Each call replaces the previous value, including with
 * null.
 */
public abstract class TabOwnerSetterD implements a_2 {

    public static void setBaseContext(NotificationsFragment tabOwner, IntentProvider diProvider) {
        tabOwner.intentProvider = diProvider;
    }

    public static void setContextHelper(NotificationsFragment tabOwner, FragmentCallbacks tabsViewModel) {
        tabOwner.fragmentCallbacks = tabsViewModel;
    }
}
