/*
 * Static setter that stores an IntentProvider in a NotificationsFragment2's intentProvider field,
 * with no null check.
 */
package app.notifications;


import app.device.state.IntentProvider;
import dagger.MembersInjector;

public abstract class TabOwnerSetterO implements MembersInjector {

    public static void setBaseContext(NotificationsFragment2 tabOwner, IntentProvider diProvider) {
        tabOwner.intentProvider = diProvider;
    }

}
