/*
 * Every field holds a layout id, not a string id, and maps a screen state to a constraint-set
 * layout. Each of the four side panel states gets its own layout, while all six menu states share
 * nav_menu_overlay.
 */
package app.resource;

import com.zenbefen.android.R;

/**
 * Resource ids read by the side panel screen; the four ConstraintSet layouts of its window states
 * are held here too.
 */
public abstract class StringRes {
    public static int stringIdD = R.layout.side_panel_single_closed;
    public static int stringIdE = R.layout.side_panel_single_opened;
    public static int stringIdF = R.layout.side_panel_dual_closed;
    public static int stringIdG = R.layout.side_panel_dual_opened;

    // shell: constraint sets of the navigation and menu screens
    public static int menuClosed = com.zenbefen.android.R.layout.nav_menu_overlay;
    public static int menuClosedSplit = com.zenbefen.android.R.layout.nav_menu_overlay;
    public static int menuEndOpened = com.zenbefen.android.R.layout.nav_menu_overlay;
    public static int menuEndOpenedSplit = com.zenbefen.android.R.layout.nav_menu_overlay;
    public static int menuStartOpened = com.zenbefen.android.R.layout.nav_menu_overlay;
    public static int menuStartOpenedSplit = com.zenbefen.android.R.layout.nav_menu_overlay;
    /**
     * The navigation content and the bars each have three constraint sets, none, rail and bottom,
     * used as the default, landscape and portrait sets in that order.
     */
    public static int navConstraintsDefault = com.zenbefen.android.R.layout.nav_content_none;
    public static int navConstraintsLandscape = com.zenbefen.android.R.layout.nav_content_rail;
    public static int navConstraintsPortrait = com.zenbefen.android.R.layout.nav_content_bottom;
    public static int constraintsEmpty = com.zenbefen.android.R.layout.nav_bars_none;
    public static int constraintsLandscape = com.zenbefen.android.R.layout.nav_bars_rail;
    public static int constraintsPortrait = com.zenbefen.android.R.layout.nav_bars_bottom;
}
