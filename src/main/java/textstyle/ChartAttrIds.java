package textstyle;

/**
 * The text appearance attributes that the charts' painters read (res/values/dashboard_widget_attrs.xml,
 * ChartTextAppearance): the array to obtain from a text appearance style and the index of each
 * attribute in it. Like the other holders, the fields are not final.
 */
public abstract class ChartAttrIds {
    public static int[] textAppearance = com.zenbefen.android.R.styleable.ChartTextAppearance;
    public static int textSize = com.zenbefen.android.R.styleable.ChartTextAppearance_android_textSize;
    public static int fontFamily = com.zenbefen.android.R.styleable.ChartTextAppearance_android_fontFamily;
    public static int fontFamilyFallback = com.zenbefen.android.R.styleable.ChartTextAppearance_fontFamily;
    public static int[] ChartMarkerView = com.zenbefen.android.R.styleable.ChartMarkerView;
    public static int ChartMarkerView_offsetY = com.zenbefen.android.R.styleable.ChartMarkerView_offsetY;
}
