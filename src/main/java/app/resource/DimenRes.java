/*
 * Dimension resource ids: one raw literal, then two menu panel widths read from R.dimen.
 */
package app.resource;

public abstract class DimenRes {

  public static int dimen7f0700bf = 2131165375;

    // shell: menu panel widths
    public static int menuWidth = com.zenbefen.android.R.dimen.menu_width;
    public static int sideMenuWidth = com.zenbefen.android.R.dimen.side_menu_width;
}
