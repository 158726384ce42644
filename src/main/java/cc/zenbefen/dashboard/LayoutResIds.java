package cc.zenbefen.dashboard;

public abstract class LayoutResIds {
    /**
     * Non-final static, so callers read it at run time rather than inlining it. The slider view's
     * default-style theme attribute (BaseSliderView); aapt 1 numbers attributes under type 1, so
     * the shipped number (0x7f04039d) can't be kept and the field names the attribute.
     */
    public static int layoutRes = com.zenbefen.android.R.attr.sliderViewStyle;
}
