/*
 * Receives the NotificationsFragment that TabHostFragmentD passes once, on first attach.
 */
package app.notifications;

public interface TabOwnerCallbackD {

    void onTabsBound(NotificationsFragment discoverTabFragment);
}
