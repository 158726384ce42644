package app.menu;

/**
 * View ids of the device list's header actions and of its grouping and sorting popup. The sort
 * item ids double as the stored sort values (app.sorting).
 */
public final class ActionIds {
    public static int menuPopup = com.zenbefen.android.R.id.action_list_menu_popup;
    public static int menu = com.zenbefen.android.R.id.action_list_menu;
    public static int addTile = com.zenbefen.android.R.id.action_add_tile;
    public static int filterSearch = com.zenbefen.android.R.id.action_search_devices;
    public static int developerMode = com.zenbefen.android.R.id.action_developer_mode;
    public static int groupsMenuItem = com.zenbefen.android.R.id.menu_item_groups;
    public static int enableGrouping = com.zenbefen.android.R.id.menu_item_enable_grouping;
    public static int disableGrouping = com.zenbefen.android.R.id.menu_item_disable_grouping;
    public static int sortMenuItem = com.zenbefen.android.R.id.sort_header;
    public static int sortNameAsc = com.zenbefen.android.R.id.sort_name_asc;
    public static int sortNameDesc = com.zenbefen.android.R.id.sort_name_desc;
    public static int sortCreatedAsc = com.zenbefen.android.R.id.sort_created_asc;
    public static int sortCreatedDesc = com.zenbefen.android.R.id.sort_created_desc;

    private ActionIds() {
    }
}
