package resources;

/**
 * Theme attributes that name the default style of a dashboard view. Like the other holders, the
 * fields hold the ids of the app's R class and are not final.
 */
public abstract class DefaultStyleAttrs {
    /** The widget slider's style (BaseSliderView): track, thumb and its circle. */
    public static int sliderStyle = com.zenbefen.android.R.attr.widgetSliderStyle;
}
