package textres;

import com.zenbefen.android.R;

/**
 * Attribute arrays and indexes of text appearances, read to find a text style's font. Each field
 * holds the array or index in the app's R class; like the other holders, the fields are not final.
 */
public abstract class ChartAttrIds {
    public static int[] d3 = R.styleable.TextAppearance;
    public static int k3 = R.styleable.TextAppearance_android_fontFamily;
    public static int m3 = R.styleable.TextAppearance_fontFamily;
    /** A text appearance's font family, then the second font family attribute to fall back on. */
    public static int[] textAppearance = R.styleable.TextAppearance;
    public static int textAppearanceFontFamily = R.styleable.TextAppearance_fontFamily;
    public static int textAppearanceFontFamilyFallback = R.styleable.TextAppearance_android_fontFamily;
    /** The text appearance a text view's own attributes name. */
    public static int[] textView = R.styleable.AppCompatTextView;
    public static int textViewTextAppearance = R.styleable.AppCompatTextView_android_textAppearance;
    /** The LCD widget's font: android:fontFamily of its text appearance, else fontFamily. */
    public static int[] fontStyleable = R.styleable.TextAppearance;
    public static int fontFamilyAttr = R.styleable.TextAppearance_android_fontFamily;
    public static int fontFamilyAltAttr = R.styleable.TextAppearance_fontFamily;
}
