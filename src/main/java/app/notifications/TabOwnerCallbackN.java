/*
 * Receives the NotificationsFragment4 that TabHostFragmentN passes once, on first attach.
 */
package app.notifications;

public interface TabOwnerCallbackN {

    void onTabsBound(NotificationsFragment4 discoverTabFragment);
}
