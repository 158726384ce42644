package strings;

/**
 * Texts named by the page editor's viewer list (who can see a page). Like the other id holders,
 * the fields are not final.
 */
public abstract class StringIds {
    // widget type settings
    public static int preview = com.zenbefen.android.R.string.widget_preview_header;
    // end of the widget type settings
    public static int admin = com.zenbefen.android.R.string.page_viewer_admin;
    public static int staff = com.zenbefen.android.R.string.page_viewer_staff;
    public static int user = com.zenbefen.android.R.string.page_viewer_user;
}
