/*
 * Two drawable resource ids: one literal, one read from R.drawable.
 */
package cc.zenbefen.dashboard;

public abstract class DrawableResIds {
    public static int iconRes = 2130837509;
    public static int brightnessHandle = com.zenbefen.android.R.drawable.rgb_brightness_handle;
}
