/*
 * Exposes attribute resource ids as static fields: styleable int arrays from the app's R class,
 * each paired with index constants, for DashboardLayout, DashboardHost, SliderView and
 * PaletteButton.
 */
package cc.zenbefen.dashboard;

import com.zenbefen.android.R;

public abstract class AttrIds  {
	public static int[] a={0x7f040619,0x7f0406d8};
	public static int b=0;
	public static int c=1;
	public static int[] d={0x7f04065e};
	public static int e=0;
	public static int[] f={0x7f040371,0x7f0406e8,0x7f0406e9,0x7f0406ea};
	public static int h=0;
	public static int[] g={0x7f040582};
	/** The dashboard layout's own attributes (DashboardLayout). */
	public static int[] styleable = R.styleable.DashboardLayout;
	/**
	 * An index into the TypedArray obtained with the styleable array, not an attribute id itself.
	 */
	public static int orientationChangeSupported = R.styleable.DashboardLayout_orientationChangeSupported;
	/** The dashboard host's own attributes (DashboardHost). */
	public static int[] hostStyleable = R.styleable.DashboardHost;
	public static int hostEnabled = R.styleable.DashboardHost_android_enabled;
	/** The slider view's own attributes (BaseSliderView). */
	public static int[] sliderView = R.styleable.SliderView;
	public static int sliderViewOrientation = R.styleable.SliderView_sliderViewOrientation;
	public static int sliderViewInsetTrack = R.styleable.SliderView_sliderViewInsetTrack;
	/**
	 * Same array-and-index pairing for the PaletteButton attributes.
	 */
	public static int[] paletteButton = R.styleable.PaletteButton;
	public static int paletteButtonType = R.styleable.PaletteButton_paletteType;
}
