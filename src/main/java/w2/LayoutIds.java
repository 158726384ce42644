package w2;

/**
 * Layout ids of the list, row and host screens (app.binding4), looked up by name. Each field
 * holds the id in the app's R class and is not final.
 */
public abstract class LayoutIds {

    // automations, notifications, timeline, push
    public static int emptyState = com.zenbefen.android.R.layout.automation_empty_state;
    public static int fragmentHost = com.zenbefen.android.R.layout.automation_fragment_host;
    public static int screenList = com.zenbefen.android.R.layout.automation_screen_list;
    public static int switchRow = com.zenbefen.android.R.layout.automation_switch_row;
    public static int actionChip = com.zenbefen.android.R.layout.action_chip;
    public static int formScroll = com.zenbefen.android.R.layout.form_scroll;
    public static int listAppBarAlt = com.zenbefen.android.R.layout.list_app_bar_alt;
    public static int listAppBar = com.zenbefen.android.R.layout.list_app_bar;
    public static int listAppBarFourth = com.zenbefen.android.R.layout.list_app_bar_fourth;
    public static int listAppBarThird = com.zenbefen.android.R.layout.list_app_bar_third;
    public static int refreshListAlt = com.zenbefen.android.R.layout.refresh_list_alt;
    public static int refreshList = com.zenbefen.android.R.layout.refresh_list_binding4;
}
