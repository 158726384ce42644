package resources;

/**
 * Layout ids of the list and form screens (app.binding4), looked up by name. Each field holds the
 * id in the app's R class and is not final.
 */
public abstract class LayoutIds {

    // automations, notifications, timeline, push
    public static int emptyStateScroll = com.zenbefen.android.R.layout.automation_empty_state_scroll;
}
