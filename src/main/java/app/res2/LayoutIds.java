/*
 * Holds layout ids in mutable static ints: two literal values named after themselves, and two
 * copied from R.layout at class initialization.
 */
package app.res2;

public abstract class LayoutIds {
  public static int layout_7f0d02af = 0x7f0d02af;

  public static int layout_7f0d02e5 = 0x7f0d02e5;

    // account: sign-in, sign-up, profile, organization, settings, about
    public static int collapsingListAltLayout = com.zenbefen.android.R.layout.collapsing_list_alt_layout;
    public static int collapsingListLayout = com.zenbefen.android.R.layout.collapsing_list_layout;
}
