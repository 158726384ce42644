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
}
