/*
 * Two mutable static ints, one a fixed literal and one taken from R.attr.
 */
package app.resources3;

public abstract class LayoutIds {
    public static int contentLayout  =     2130968889 ;
    public static int notificationsBackground = com.zenbefen.android.R.attr.notificationsBackground;
}
