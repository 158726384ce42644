/*
 * Holds layout identifiers as public static int fields: five fixed numeric values and five copied
 * from the app's generated R.layout class when this class is initialized. None are final, so any
 * code can reassign them at run time, and every later reader then sees the new value.
 */
package app.res.ids3;

public abstract class LayoutIds {
    public static int layoutId01 = 2131558983;
    public static int layoutId02 = 2131559056;
    public static int layoutId03 = 2131559057;
    public static int layoutId04 = 2131559058;
    public static int layoutId05 = 2131559059;
    public static int collapsingListScreen = com.zenbefen.android.R.layout.collapsing_list_screen;
    public static int collapsingProgressScreen = com.zenbefen.android.R.layout.collapsing_progress_screen;
    public static int collapsingScrollScreen = com.zenbefen.android.R.layout.collapsing_scroll_screen;
    public static int collapsingTabScreen = com.zenbefen.android.R.layout.collapsing_tab_screen;
    public static int refreshListScreen = com.zenbefen.android.R.layout.refresh_list_screen;
}
