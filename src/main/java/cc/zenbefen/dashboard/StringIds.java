/*
 * Holds string resource ids; singleColumn and multiColumn point at the tile ratio labels in the
 * app's R class.
 */
package cc.zenbefen.dashboard;

public abstract class StringIds  {
	public static int a=0x7f13019c;
	public static int b=0x7f13019d;
	public static int singleColumn = com.zenbefen.android.R.string.tile_ratio_single_column;
	public static int multiColumn = com.zenbefen.android.R.string.tile_ratio_multi_column;
}
