/*
 * Receives the NotificationsFragment2 that TabHostFragmentO passes once, on first attach.
 */
package app.notifications;

public interface TabOwnerCallbackO {

    void onTabsBound(NotificationsFragment2 discoverTabFragment);
}
