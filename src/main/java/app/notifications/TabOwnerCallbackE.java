/*
 * Receives the NotificationsFragment3 that TabHostFragmentE passes once, on first attach.
 */
package app.notifications;

public interface TabOwnerCallbackE {

    void onTabsBound(NotificationsFragment3 discoverTabFragment);
}
