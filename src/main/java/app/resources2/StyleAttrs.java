/*
 * In the Android styleable scheme, an int[] field is the attribute set passed to
 * obtainStyledAttributes, and an int field is an index into the TypedArray that call returns. An
 * index means something only with its own array: trackColor must be read from a TypedArray
 * obtained with WidgetSlider, for example. The CornerStyle array is held by four names,
 * cornerStyle, CornerStyle, levelStyleable and WidgetCorner, and its radius index is held by four
 * more.
 */
package app.resources2;

/**
 * Attribute arrays and indexes read from styles by the UI kit's views, most from the Material
 * Components library. Each field holds the array or index in the app's R class; like the other
 * holders, the fields are not final.
 */
public abstract class StyleAttrs {
    public static int[] cornerStyle = com.zenbefen.android.R.styleable.CornerStyle;
    public static int[] CornerStyle = com.zenbefen.android.R.styleable.CornerStyle;
    public static int CornerStyle_cornerRadius = com.zenbefen.android.R.styleable.CornerStyle_cornerRadius;
    public static int cornerStyleRadius = com.zenbefen.android.R.styleable.CornerStyle_cornerRadius;
    /**
     * MaterialTextAppearance and MaterialTextView each get two line height indexes. One points at
     * the platform attribute android:lineHeight and the other at the library's own lineHeight
     * attribute.
     */
    public static int lineHeightAttr = com.zenbefen.android.R.styleable.MaterialTextAppearance_android_lineHeight;
    public static int lineHeightFallbackAttr = com.zenbefen.android.R.styleable.MaterialTextAppearance_lineHeight;
    public static int[] lineHeightStyleable = com.zenbefen.android.R.styleable.MaterialTextAppearance;
    public static int lineMultiAttrA = com.zenbefen.android.R.styleable.MaterialTextView_android_lineHeight;
    public static int lineMultiAttrB = com.zenbefen.android.R.styleable.MaterialTextView_lineHeight;
    public static int[] lineStyleAttrs = com.zenbefen.android.R.styleable.MaterialTextView;
    /**
     * This index points at android:textAppearance within MaterialTextView, so the value read there
     * is a style resource id, not a dimension.
     */
    public static int lineStyleResIdAttr = com.zenbefen.android.R.styleable.MaterialTextView_android_textAppearance;
    public static int[] ShapeAppearance = com.zenbefen.android.R.styleable.ShapeAppearance;
    /**
     * This lowercase shapeAppearance is an index into ZenbefenFlexMultiToggleLayout, not into the
     * ShapeAppearance array above. It has to be read from a TypedArray obtained with that layout's
     * styleable, which has no field in this holder.
     */
    public static int shapeAppearance = com.zenbefen.android.R.styleable.ZenbefenFlexMultiToggleLayout_shapeAppearance;
    public static int ShapeAppearance_cornerSize = com.zenbefen.android.R.styleable.ShapeAppearance_cornerSize;
    public static int[] TextAppearance = com.zenbefen.android.R.styleable.TextAppearance;
    public static int TextAppearance_textSize = com.zenbefen.android.R.styleable.TextAppearance_android_textSize;
    public static int ZenbefenToggleLayout_android_background = com.zenbefen.android.R.styleable.ZenbefenToggleLayout_android_background;
    public static int[] levelStyleable = com.zenbefen.android.R.styleable.CornerStyle;
    public static int cornerRadiusAttr = com.zenbefen.android.R.styleable.CornerStyle_cornerRadius;
    public static int[] slider = com.zenbefen.android.R.styleable.WidgetSlider;
    public static int trackColor = com.zenbefen.android.R.styleable.WidgetSlider_trackColor;
    public static int trackHeight = com.zenbefen.android.R.styleable.WidgetSlider_trackHeight;
    public static int thumbInset = com.zenbefen.android.R.styleable.WidgetSlider_thumbInset;
    public static int thumbColor = com.zenbefen.android.R.styleable.WidgetSlider_thumbColor;
    public static int thumbRadius = com.zenbefen.android.R.styleable.WidgetSlider_thumbRadius;
    public static int thumbCircleColor = com.zenbefen.android.R.styleable.WidgetSlider_thumbCircleColor;
    public static int thumbElevation = com.zenbefen.android.R.styleable.WidgetSlider_thumbElevation;
    public static int[] SlopeHandle = com.zenbefen.android.R.styleable.SlopeHandle;
    /**
     * The SlopeHandle indexes use short field names, while the attributes themselves carry the
     * slopeHandle prefix, as in slopeHandleRingWidth.
     */
    public static int SlopeHandle_ringWidth = com.zenbefen.android.R.styleable.SlopeHandle_slopeHandleRingWidth;
    public static int SlopeHandle_color = com.zenbefen.android.R.styleable.SlopeHandle_slopeHandleColor;
    public static int SlopeHandle_radius = com.zenbefen.android.R.styleable.SlopeHandle_slopeHandleRadius;
    public static int SlopeHandle_shadowRadius = com.zenbefen.android.R.styleable.SlopeHandle_slopeHandleShadowRadius;
    public static int[] WidgetCorner = com.zenbefen.android.R.styleable.CornerStyle;
    public static int WidgetCorner_radius = com.zenbefen.android.R.styleable.CornerStyle_cornerRadius;
}
