/*
 * Maps the header button settings rows to R ids; the fields are static and not final, so any code
 * may reassign them, and later lookups see the new value.
 */
package res;

/** Ids of the header button settings' rows. */
public final class ItemIds {
    public static int label = com.zenbefen.android.R.id.header_button_label;
    public static int icon = com.zenbefen.android.R.id.header_button_icon;
    public static int page = com.zenbefen.android.R.id.button_page_select;
    public static int pageAnimation = com.zenbefen.android.R.id.button_page_animation;
    public static int pageAnimationSlideToTop = com.zenbefen.android.R.id.button_animation_slide_to_top;
    public static int pageAnimationSlideToLeft = com.zenbefen.android.R.id.button_animation_slide_to_left;
}
