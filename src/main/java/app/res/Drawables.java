package app.res;

/**
 * Drawable ids the screens name, each taken from the app's R class. Like the other holders, the
 * fields are not final, so callers read their current value at run time.
 */
public abstract class Drawables {
    public static int backgroundColorLabel = com.zenbefen.android.R.drawable.element_label_background_color;
    public static int contentLabel = com.zenbefen.android.R.drawable.element_label_content;
    public static int backgroundColorType = com.zenbefen.android.R.drawable.element_type_background_color;
    public static int imageType = com.zenbefen.android.R.drawable.element_type_image;
    public static int widgetsType = com.zenbefen.android.R.drawable.element_type_widgets;
    public static int header_item_background = com.zenbefen.android.R.drawable.header_item_background;
    public static int header_item_background_alt = com.zenbefen.android.R.drawable.header_item_background_alt;
    public static int ic_beta = com.zenbefen.android.R.drawable.ic_beta;
    public static int ic_beta_alt = com.zenbefen.android.R.drawable.ic_beta_alt;
    public static int imagePlaceholder = com.zenbefen.android.R.drawable.image_placeholder;
    public static int noIcon = com.zenbefen.android.R.drawable.no_icon;
}
