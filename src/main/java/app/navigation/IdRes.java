package app.navigation;

import com.zenbefen.android.R;

/**
 * Ids of the shell's tabs.
 */
public abstract class IdRes {
    public static int automations = R.id.tab_automations;
    public static int clients = R.id.tab_clients;
    public static int groupList = R.id.tab_groups;
    public static int notifications = R.id.tab_notifications;
}
