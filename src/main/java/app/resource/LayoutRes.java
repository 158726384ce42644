/*
 * Collects layout ids as public static ints. Raw integer literals come first, then R.layout
 * references for the navigation screen's constraint sets, the allow-notifications dialog and a
 * collapsing app bar.
 */
package app.resource;

public abstract class LayoutRes {

  /**
   * Literal values stay as written whatever R.layout holds. The fields are non-final, so they are
   * not compile-time constants and can be reassigned.
   */
  public static int layout7f0d0034 = 2131558452;
  public static int layout7f0d003e = 2131558462;
  public static int layout7f0d0042 = 2131558466;
  public static int layout7f0d0043 = 2131558467;
  public static int layout7f0d0044 = 2131558468;
  public static int layout7f0d0045 = 2131558469;
  public static int layout7f0d0046 = 2131558470;
  public static int layout7f0d00a9 = 2131558569;
  public static int layout7f0d00aa = 2131558570;
  public static int layout7f0d00ab = 2131558571;
  public static int layout7f0d00ac = 2131558572;
  public static int layout7f0d00ad = 2131558573;
  public static int layout7f0d00ba = 2131558586;
  public static int layout7f0d00d7 = 2131558615;
  public static int layout7f0d00d8 = 2131558616;
  public static int layout7f0d00d9 = 2131558617;
  public static int layout7f0d00da = 2131558618;
  public static int layout7f0d00db = 2131558619;
  public static int layout7f0d00dc = 2131558620;
  public static int layout7f0d00dd = 2131558621;
  public static int layout7f0d00de = 2131558622;
  public static int layout7f0d00df = 2131558623;
  public static int layout7f0d00e0 = 2131558624;
  public static int layout7f0d00e1 = 2131558625;
  public static int layout7f0d00e2 = 2131558626;
  public static int layout7f0d00e3 = 2131558627;
  public static int layout7f0d00e4 = 2131558628;
  public static int layout7f0d00e5 = 2131558629;
  public static int layout7f0d00e6 = 2131558630;
  public static int layout7f0d00e7 = 2131558631;
  public static int layout7f0d00e8 = 2131558632;
  public static int layout7f0d00e9 = 2131558633;
  public static int layout7f0d00ea = 2131558634;
  public static int layout7f0d00eb = 2131558635;
  public static int layout7f0d00ec = 2131558636;
  public static int layout7f0d00ed = 2131558637;
  public static int layout7f0d00ee = 2131558638;

    // shell: constraint sets of the navigation screen
    public static int navigationEmpty = com.zenbefen.android.R.layout.nav_bars_none;
    /**
     * Landscape uses the rail layout and portrait uses the bottom bars, while the empty case above
     * uses nav_bars_none.
     */
    public static int navigationLandscape = com.zenbefen.android.R.layout.nav_bars_rail;
    public static int navigationPortrait = com.zenbefen.android.R.layout.nav_bars_bottom;
    /**
     * All four drawer fields hold the same nav_drawer id, so comparing them cannot tell the
     * narrow, wide, opened and closed states apart; for example, navigationNarrowOpened ==
     * navigationWideClosed is true. Giving one state its own layout means changing only that
     * field's line.
     */
    public static int navigationNarrowOpened = com.zenbefen.android.R.layout.nav_drawer;
    public static int navigationNarrowClosed = com.zenbefen.android.R.layout.nav_drawer;
    public static int navigationWideOpened = com.zenbefen.android.R.layout.nav_drawer;
    public static int navigationWideClosed = com.zenbefen.android.R.layout.nav_drawer;

    // shell: the allow-notifications dialog
    public static int buttonRow = com.zenbefen.android.R.layout.allow_notification;
    /**
     * This field sits under the dialog heading but names collapsing_app_bar_binding3, not the
     * allow_notification layout.
     */
    public static int collapsingAppBar = com.zenbefen.android.R.layout.collapsing_app_bar_binding3;
}
