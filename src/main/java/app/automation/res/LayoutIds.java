package app.automation.res;

/**
 * Layout ids of the automation screens, looked up by name. Like the other holders, each field
 * holds the id in the app's R class and is not final.
 */
public abstract class LayoutIds {

    // automations, notifications, timeline, push
    public static int content = com.zenbefen.android.R.layout.automation_list_activity;
}
