package app.res3;

/**
 * String arrays of colours that the widget views read. Like the other holders, the fields hold the
 * ids in the app's R class and are not final.
 */
public abstract class ColorArrays {
    /** RGB light widget: the colours an animation cycles through (first entry, ';'-separated). */
    public static int animationColors = com.zenbefen.android.R.array.rgb_light_animation_colors;
    public static int rgbColors = com.zenbefen.android.R.array.rgb_light_animation_colors;
}
