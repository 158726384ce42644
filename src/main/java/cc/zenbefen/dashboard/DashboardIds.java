package cc.zenbefen.dashboard;

/**
 * The WidgetAction ids that open a widget's own screen (WidgetIntentFactory). Mutable statics,
 * not constants, so they are never inlined into callers.
 */
public abstract class DashboardIds {

    // graph and video widgets: their full-screen screen
    public static int ACTION_FULLSCREEN = com.zenbefen.android.R.id.action_full_screen;
    // a QR button: the barcode scan screen, which writes the scanned code
    public static int ACTION_BARCODE_SCAN = com.zenbefen.android.R.id.action_barcode_scan;
    // the same button on a full-screen graph: leave the full screen
    public static int closeFullscreen = com.zenbefen.android.R.id.action_full_screen;
    // the title of the simple graph's layout, sized by the dashboard's text size
    public static int widgetText = com.zenbefen.android.R.id.title;
}
