package cc.zenbefen.dashboard;

/**
 * Dimensions of the widget dashboard. Like the other holders, the fields hold ids of the app's R
 * class and are not final.
 */
public abstract class DashboardDimens {
    public static int textPaddingVertical = com.zenbefen.android.R.dimen.widget_text_padding_vertical;
}
