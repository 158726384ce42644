/*
 * Holds layout resource ids in non-final static ints: six fields carry fixed numbers, and six take
 * their values from R.layout members when the class initializes. Because none is final, a write
 * from any code changes the id that every later reader sees.
 */
package app.resources4;

/**
 * Resource ids of layouts.
 */
public abstract class LayoutIds {

    /**
     * Each numbered field keeps this literal value and does not follow the generated R class if
     * its values change.
     */
    public static int layout_7f0d0023 = 2131558435;

    public static int layout_7f0d002f = 2131558447;

    public static int layout_7f0d02a9 = 2131559081;

    public static int layout_7f0d02b9 = 2131559097;

    public static int layout_7f0d0326 = 2131559206;

    public static int layout_7f0d0327 = 2131559207;

    // account: sign-in, sign-up, profile, organization, settings, about
    public static int layoutId2 = com.zenbefen.android.R.layout.frame_layout;
    public static int layoutId1 = com.zenbefen.android.R.layout.settings_layout;
    public static int layoutId3 = com.zenbefen.android.R.layout.detail_layout;
    public static int layoutId4 = com.zenbefen.android.R.layout.fragment_container;
    public static int layoutId5 = com.zenbefen.android.R.layout.detail_layout_wide;
    public static int layoutId6 = com.zenbefen.android.R.layout.detail_layout_narrow;
}
