/*
 * Static setters for a NotificationsFragment3: one stores an IntentProvider in intentProvider, the
 * other a FragmentCallbacks in screenHandler, both without null checks.
 */
package app.notifications;


import app.device.state.IntentProvider;

import app.permission2.FragmentCallbacks;
import dagger.MembersInjector;

public abstract class TabOwnerSetterE implements MembersInjector {

    public static void setBaseContext(NotificationsFragment3 tabOwner, IntentProvider diProvider) {
        tabOwner.intentProvider = diProvider;
    }

    public static void setContextHelper(NotificationsFragment3 tabOwner, FragmentCallbacks tabsViewModel) {
        tabOwner.screenHandler = tabsViewModel;
    }
}
