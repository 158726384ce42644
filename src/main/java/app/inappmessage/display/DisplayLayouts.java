package app.inappmessage.display;

/**
 * Resource ids that the bindings of this package name, valued from R; like the other holders,
 * the fields are not final.
 */
public abstract class DisplayLayouts {
    public static int icon = com.zenbefen.android.R.layout.icon_image;
    public static int widget = com.zenbefen.android.R.layout.widget_layout;
    public static int widgetWide = com.zenbefen.android.R.layout.widget_layout_wide;
}
