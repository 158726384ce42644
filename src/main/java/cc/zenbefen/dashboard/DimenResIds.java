/*
 * Dimension resource ids kept as non-final static ints, so callers read the current field value
 * rather than a compile-time copy. The first eleven are integer literals with no link to R; the
 * other ten are read from R.dimen.
 */
package cc.zenbefen.dashboard;

public abstract class DimenResIds {
    public static int dimenRes0 = 2131165328;
    public static int dimenRes1 = 2131165358;
    public static int dimenRes2 = 2131165386;
    public static int dimenRes3 = 2131165389;
    public static int dimenRes4 = 2131165501;
    public static int dimenRes5 = 2131165502;
    public static int dimenRes6 = 2131165503;
    public static int dimenRes7 = 2131166153;
    public static int dimenRes8 = 2131166154;
    public static int dimenRes9 = 2131166155;
    public static int dimenRes10 = 2131166171;
	/**
	 * Each of these takes its value from the R.dimen field it names, whatever the field name here
	 * suggests.
	 */
	public static int singleColumnMargin = com.zenbefen.android.R.dimen.tile_single_column_margin;
	public static int lcdCornerRadius = com.zenbefen.android.R.dimen.lcd_corner_radius;
	public static int tileCutSize = com.zenbefen.android.R.dimen.animation_mode_cut_size;
	public static int lcdPaddingHorizontal = com.zenbefen.android.R.dimen.lcd_padding_horizontal;
	public static int lcdPaddingVertical = com.zenbefen.android.R.dimen.lcd_padding_vertical;
	public static int rgb_outer_radius = com.zenbefen.android.R.dimen.rgb_outer_radius;
	public static int rgb_inner_radius = com.zenbefen.android.R.dimen.rgb_inner_radius;
	public static int rgb_padding = com.zenbefen.android.R.dimen.rgb_padding;
	public static int cellHeightHalf = com.zenbefen.android.R.dimen.rgb_palette_button_min_size;
	public static int rgbHandleSize = com.zenbefen.android.R.dimen.rgb_handle_size;
}
