package app.inappmessage.display;

import com.zenbefen.android.R;

/**
 * View ids of the in-app message dialogs (the image-only message and the card message).
 */
public abstract class DisplayIds {
    public static int iconView = R.id.in_app_close;
    public static int imageView = R.id.in_app_image;
    public static int primaryButton = R.id.in_app_primary;
    public static int secondaryButton = R.id.in_app_secondary;
    public static int spacerView = R.id.in_app_spacer;
    public static int labelView = R.id.in_app_body;
    public static int titleView = R.id.in_app_title;
}
