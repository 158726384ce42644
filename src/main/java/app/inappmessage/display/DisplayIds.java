package app.inappmessage.display;

/**
 * Resource ids that the bindings of this package name, valued from R; like the other holders,
 * the fields are not final.
 */
public abstract class DisplayIds {
    public static int iconView = com.zenbefen.android.R.id.icon_view;
    public static int imageView = com.zenbefen.android.R.id.image_view;
    public static int primaryButton = com.zenbefen.android.R.id.primary_button;
    public static int secondaryButton = com.zenbefen.android.R.id.secondary_button;
    public static int spacerView = com.zenbefen.android.R.id.spacer_view;
    public static int labelView = com.zenbefen.android.R.id.label_view;
    public static int titleView = com.zenbefen.android.R.id.title_view;
}
