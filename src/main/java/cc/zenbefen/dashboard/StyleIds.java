/*
 * Holds style resource ids; sliderView points at the slider widget style in the app's R class.
 */
package cc.zenbefen.dashboard;

public abstract class StyleIds  {
	public static int a=0x7f140374;
	public static int sliderView = com.zenbefen.android.R.style.Widget_Zenbefen_SliderView;
}
