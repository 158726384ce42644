/*
 * Color resource ids kept as non-final static ints: one literal, two read from R.color.
 */
package cc.zenbefen.dashboard;

public abstract class ColorResIds {
    public static int colorRes = 2131034122;
	public static int tileBackground = com.zenbefen.android.R.color.tile_background;
	public static int wheelTrack = com.zenbefen.android.R.color.rgb_wheel_track;
}
