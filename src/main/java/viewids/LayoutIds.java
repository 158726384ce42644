/*
 * Holds layout resource ids as public, non-final static ints: eight literal numbers and eight read
 * from the app's generated R.layout. Since the fields are not final, readers get whatever value is
 * current at runtime, and any code may reassign them.
 */
package viewids;

public abstract class LayoutIds {

    /**
     * Literal values are not tied to R.layout, so each one only matches a layout while the
     * generated resource table keeps that same number.
     */
    public static int layoutId1 = 2131558459;
    public static int layoutId2 = 2131558463;
    public static int layoutId3 = 2131558465;
    public static int layoutId4 = 2131558471;
    public static int layoutId5 = 2131558472;
    public static int layoutId6 = 2131558473;
    public static int layoutId7 = 2131558474;
    public static int layoutId8 = 2131558528;

    // the widgets' own screens (cc.zenbefen.ui.widgets.activity) and the RGB light's mode grid
    public static int superGraphFullscreen = com.zenbefen.android.R.layout.super_graph_fullscreen;
    public static int simpleGraphFullscreen = com.zenbefen.android.R.layout.simple_graph_fullscreen;
    public static int videoFullscreen = com.zenbefen.android.R.layout.video_fullscreen;
    public static int widgetBarcodeScan = com.zenbefen.android.R.layout.widget_barcode_scan;
    public static int rgb_light_control_activity = com.zenbefen.android.R.layout.rgb_light_control_activity;
    public static int animationModeItem = com.zenbefen.android.R.layout.animation_mode_item;
    public static int activity_time_input = com.zenbefen.android.R.layout.activity_time_input;
    public static int alias_name_activity = com.zenbefen.android.R.layout.alias_name_activity;
}
