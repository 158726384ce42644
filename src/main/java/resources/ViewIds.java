package resources;

/**
 * View ids of the list and form screens (app.binding4), looked up by name. Each field holds the
 * id in the app's R class and is not final.
 */
public abstract class ViewIds {

    // automations, notifications, timeline, push
    public static int appBar = com.zenbefen.android.R.id.app_bar;
    public static int emptyScrollView = com.zenbefen.android.R.id.empty_scroll_view;
    public static int emptyState = com.zenbefen.android.R.id.empty_state;
}
