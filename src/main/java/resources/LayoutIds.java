package resources;

/**
 * Layout ids of the list and form screens (app.binding4), looked up by name. Each field holds the
 * id in the app's R class and is not final.
 */
public abstract class LayoutIds {

    // automations, notifications, timeline, push
    public static int emptyStateScroll = com.zenbefen.android.R.layout.automation_empty_state_scroll;
    public static int formScreenVariantOne = com.zenbefen.android.R.layout.form_screen_variant_one;
    public static int formScreenVariantTwo = com.zenbefen.android.R.layout.form_screen_variant_two;
    public static int listScreenVariantOne = com.zenbefen.android.R.layout.list_screen_variant_one;
    public static int listScreenVariantThree = com.zenbefen.android.R.layout.list_screen_variant_three;
    public static int listScreenVariantTwo = com.zenbefen.android.R.layout.list_screen_variant_two;
    public static int logoListScreen = com.zenbefen.android.R.layout.logo_list_screen;
    public static int recyclerAppBar = com.zenbefen.android.R.layout.recycler_app_bar;
    public static int recyclerRefresh = com.zenbefen.android.R.layout.recycler_refresh_binding4;
}
