/*
 * Static helpers that pass dashboard events on to a DashboardEventListener.
 */
package app.dashboard.adapters;

/**
 * dashboard event listener utility class
 */
public abstract class ActionSenderKt {

    public static void onIntEvent(DashboardEventListener listener, int event) {
    }

    public static void onStringEvent(DashboardEventListener listener, String event) {
        // A string event is reported as a pair whose second value is null.
        listener.onStringPairUpdate(event, null);
    }

    public static void onStringPairEvent(DashboardEventListener listener, String event, String value) {
    }
}
