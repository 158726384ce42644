package app.inappmessage.display;

import com.zenbefen.android.R;

/**
 * Layouts of the in-app message dialogs: the image-only message, and the card message with its
 * constraint set for wide windows.
 */
public abstract class DisplayLayouts {
    public static int icon = R.layout.in_app_image_message;
    public static int widget = R.layout.in_app_card_message;
    public static int widgetWide = R.layout.in_app_card_message_wide;
}
