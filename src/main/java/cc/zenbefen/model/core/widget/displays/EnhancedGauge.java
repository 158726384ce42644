/*
 * Holds the configuration of a one-pin ranged gauge widget: plain and theme-aware colours, suffix,
 * font size, arc geometry, indicator style, trend options and a colour ramp. This state enters in
 * four ways: copy from another widget, Gson deserialization followed by postProcessGson, the
 * Parcel constructor, and setProperty for a colour string. Deprecated fields (the colors array,
 * isIndicatorOnCircle, a stroke of 0) are turned into their newer forms lazily by getters, and
 * those getters store what they derive. trendFluctuation and its timestamp are runtime-only:
 * transient, never parcelled, and passed between widgets only by copyValue.
 */
package cc.zenbefen.model.core.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.core.graphics.ColorUtils;

import app.util2.ParcelUtils;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.enums.GraphPeriod;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.FontSizeWidget;
import cc.zenbefen.model.core.widget.CytaLinHelper;
import cc.zenbefen.model.core.widget.HasGradient;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.RangedOnePinWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Objects;

import io.gsonfire.annotations.PostDeserialize;
import io.gsonfire.annotations.ExcludeByValue;

public class EnhancedGauge extends RangedOnePinWidget implements HasGradient, HasThemeSettings, FontSizeWidget {

    /**
     * Stroke width substituted when stroke is 0, meaning never set or loaded from data without the
     * field; getStroke writes it back into the field on first read.
     */
    private static final int DEFAULT_STROKE_BACKWARD_COMPATIBLE = 50;

    /**
     * Rebuilds a gauge through the private Parcel constructor, which must read fields in exactly
     * the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<EnhancedGauge> CREATOR = new Parcelable.Creator<EnhancedGauge>() {
        @Override
        public EnhancedGauge createFromParcel(Parcel source) {
            return new EnhancedGauge(source);
        }

        @Override
        public EnhancedGauge[] newArray(int size) {
            return new EnhancedGauge[size];
        }
    };

    /**
     * Stored under the JSON key "color". It is the fallback for the indicator and trend colours in
     * postProcessGson and the source of a single-colour ramp when no legacy colors exist.
     */
    @SerializedName("color")
    private Color valueColor = new Color();
    @SerializedName("themeColor")
    private ThemeColor themeValueColor = new ThemeColor();
    private FontSize fontSize = FontSize.MEDIUM;
    private String suffix;

    /**
     * Theme colours pair with the plain Color fields below; postProcessGson fills an empty theme
     * colour from its plain counterpart's int.
     */
    private ThemeColor themeTrendColor = new ThemeColor();
    private Color trendColor = new Color();
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean showTrendIndicator;

    private ThemeColor themeIndicatorColor = new ThemeColor();
    private Color indicatorColor = new Color();

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean showTrendFluctuation;
    private GraphPeriod trendPeriod = GraphPeriod.DAY;
    /**
     * Threshold for isTrendFluctuationAvailable; the fluctuation's magnitude must be strictly
     * greater than this magnitude.
     */
    private float trendFluctuationMin = 1.0f;

    /**
     * Kept in step by setIndicatorStyle (POINTER sets true, ARROW sets false) and read by
     * getIndicatorStyle when indicatorStyle is null.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    @Deprecated
    private boolean isIndicatorOnCircle;
    private ColorRamp colorRamp;
    private GaugeIndicatorStyle indicatorStyle;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean indicatorValueColor;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isFullCircle;

    private ThemeColor themeSuffixColor = new ThemeColor();
    private Color suffixColor = new Color();

    /**
     * Geometry in ints; a gap above 0 is what makes isDashed true, whatever dash holds.
     */
    private int stroke;
    private int dash;
    private int gap;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isReverse;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean showArcMinMax;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean hideValue;

    /**
     * Legacy colour list; setColorRamp rewrites it from the ramp and initColorRampOnOldValues
     * reads it when no ramp exists.
     */
    @Deprecated //use colorRamp: ColorRamp
    private Color[] colors = new Color[0];

    //runtime
    private transient float trendFluctuation = 0;
    /**
     * Wall-clock milliseconds of the last setTrendFluctuation call; copyValue does not transfer
     * it.
     */
    private transient long lastTrendFluctuationTs = 0;

    public EnhancedGauge() {
        super(WidgetType.ENHANCED_GAUGE);
    }

    /**
     * Copies configuration only, not the runtime trend values. Plain Color fields are updated in
     * place with set, so outside references to this gauge's Color objects keep seeing current
     * values; the array, ramp and theme colours are replaced with the results of clone or the
     * ColorRamp copy constructor. A widget of another type only contributes the parent's fields.
     */
    @Override
    public void copy(Widget newWidget) {
        super.copy(newWidget);

        if (newWidget instanceof EnhancedGauge) {
            EnhancedGauge enhancedGauge = (EnhancedGauge) newWidget;
            this.fontSize = enhancedGauge.fontSize;
            this.suffix = enhancedGauge.suffix;
            this.showTrendIndicator = enhancedGauge.showTrendIndicator;
            this.showTrendFluctuation = enhancedGauge.showTrendFluctuation;
            this.trendPeriod = enhancedGauge.trendPeriod;
            this.trendFluctuationMin = enhancedGauge.trendFluctuationMin;
            this.isIndicatorOnCircle = enhancedGauge.isIndicatorOnCircle;
            this.isFullCircle = enhancedGauge.isFullCircle;
            this.colors = Color.clone(enhancedGauge.colors);
            this.trendColor.set(enhancedGauge.trendColor);
            this.suffixColor.set(enhancedGauge.suffixColor);
            this.indicatorColor.set(enhancedGauge.indicatorColor);
            this.valueColor.set(enhancedGauge.valueColor);
            this.indicatorStyle = enhancedGauge.indicatorStyle;
            this.stroke = enhancedGauge.stroke;
            this.dash = enhancedGauge.dash;
            this.gap = enhancedGauge.gap;
            this.isReverse = enhancedGauge.isReverse;
            this.showArcMinMax = enhancedGauge.showArcMinMax;
            this.hideValue = enhancedGauge.hideValue;
            this.colorRamp = enhancedGauge.colorRamp == null ? null : new ColorRamp(enhancedGauge.colorRamp);
            this.indicatorValueColor = enhancedGauge.indicatorValueColor;
            this.themeTrendColor = ThemeColor.clone(enhancedGauge.themeTrendColor);
            this.themeSuffixColor = ThemeColor.clone(enhancedGauge.themeSuffixColor);
            this.themeIndicatorColor = ThemeColor.clone(enhancedGauge.themeIndicatorColor);
            this.themeValueColor = ThemeColor.clone(enhancedGauge.themeValueColor);
        }
    }

    /**
     * Transfers the runtime trend fluctuation alone; lastTrendFluctuationTs keeps this gauge's own
     * stamp.
     */
    @Override
    public void copyValue(Widget widget) {
        super.copyValue(widget);

        if (widget instanceof EnhancedGauge) {
            EnhancedGauge gauge = (EnhancedGauge) widget;
            this.trendFluctuation = gauge.trendFluctuation;
        }
    }

    public long getLastTrendFluctuationTs() {
        return lastTrendFluctuationTs;
    }

    /**
     * Compares all persisted non-deprecated settings; runtime trend values, the legacy colors
     * array and isIndicatorOnCircle are ignored. Float.compare treats two NaN minimums as equal
     * and 0.0 and -0.0 as different.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        EnhancedGauge that = (EnhancedGauge) o;

        return showTrendIndicator == that.showTrendIndicator
                && showTrendFluctuation == that.showTrendFluctuation
                && Float.compare(that.trendFluctuationMin, trendFluctuationMin) == 0
                && isFullCircle == that.isFullCircle
                && stroke == that.stroke
                && dash == that.dash
                && gap == that.gap
                && isReverse == that.isReverse
                && showArcMinMax == that.showArcMinMax
                && hideValue == that.hideValue
                && fontSize == that.fontSize
                && Objects.equals(suffix, that.suffix)
                && trendPeriod == that.trendPeriod
                && Objects.equals(trendColor, that.trendColor)
                && Objects.equals(suffixColor, that.suffixColor)
                && Objects.equals(indicatorColor, that.indicatorColor)
                && Objects.equals(colorRamp, that.colorRamp)
                && indicatorStyle == that.indicatorStyle
                && indicatorValueColor == that.indicatorValueColor
                && Objects.equals(valueColor, that.valueColor)
                && Objects.equals(themeTrendColor, that.themeTrendColor)
                && Objects.equals(themeSuffixColor, that.themeSuffixColor)
                && Objects.equals(themeIndicatorColor, that.themeIndicatorColor)
                && Objects.equals(themeValueColor, that.themeValueColor);
    }

    public Color getColor() {
        return valueColor;
    }

    /**
     * Builds the ramp on first access from legacy data and stores it. After this call colorRamp is
     * non-null, which also makes isChanged report true.
     */
    public ColorRamp getColorRamp() {
        if (colorRamp == null) {
            initColorRampOnOldValues();
        }
        return colorRamp;
    }

    @Deprecated
    public Color[] getColors() {
        return colors;
    }

    public int getDash() {
        return dash;
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    public int getGap() {
        return gap;
    }

    /**
     * Gradient support maps onto the widget's own data stream and colour ramp.
     */
    @Override
    public int getGradientDataStreamId() {
        return getDataStreamId();
    }

    @Override
    public ColorRamp getGradientColorRamp() {
        return getColorRamp();
    }

    public Color getIndicatorColor() {
        return indicatorColor;
    }

    /**
     * A missing style is derived from the legacy flag (true gives POINTER, false gives ARROW) and
     * stored, so later isChanged calls see a non-null style.
     */
    public GaugeIndicatorStyle getIndicatorStyle() {
        if (indicatorStyle == null) {
            indicatorStyle = isIndicatorOnCircle
                    ? GaugeIndicatorStyle.POINTER : GaugeIndicatorStyle.ARROW;
        }
        return indicatorStyle;
    }

    /**
     * Converts the legacy array element by element in order, e.g. two colours give a two-element
     * int array; a null array gives an empty one.
     */
    @Deprecated
    public int[] getIntColors() {
        if (colors == null) {
            return new int[0];
        }
        int[] colorsInt = new int[colors.length];

        int i = 0;
        for (Color color : colors) {
            colorsInt[i++] = color.getInt();
        }
        return colorsInt;
    }

    /**
     * A stored 0 becomes 50 and is saved, so stroke > 0 afterwards counts as a change in
     * isChanged; negative values are returned unchanged.
     */
    public int getStroke() {
        if (stroke == 0) {
            stroke = DEFAULT_STROKE_BACKWARD_COMPATIBLE;
        }
        return stroke;
    }

    public String getSuffix() {
        return suffix;
    }

    public Color getSuffixColor() {
        return suffixColor;
    }

    public ThemeColor getThemeIndicatorColor() {
        return themeIndicatorColor;
    }

    public ThemeColor getThemeSuffixColor() {
        return themeSuffixColor;
    }

    public ThemeColor getThemeTrendColor() {
        return themeTrendColor;
    }

    public ThemeColor getThemeValueColor() {
        return themeValueColor;
    }

    public Color getTrendColor() {
        return trendColor;
    }

    public float getTrendFluctuation() {
        return trendFluctuation;
    }

    public float getTrendFluctuationMin() {
        return trendFluctuationMin;
    }

    public GraphPeriod getTrendPeriod() {
        return trendPeriod;
    }

    public Color getValueColor() {
        return valueColor;
    }

    /**
     * Checks fields against baseline values: MEDIUM font, null suffix, exactly two legacy colours,
     * false flags, null style and ramp, non-positive stroke and gap. Only if none differ does the
     * parent decide. dash, trendPeriod, trendFluctuationMin and the colour fields are not checked
     * here.
     */
    @Override
    public boolean isChanged() {
        if (fontSize != FontSize.MEDIUM
                || suffix != null
                || colors.length != 2
                || showTrendIndicator
                || showTrendFluctuation
                || isIndicatorOnCircle
                || isFullCircle) {
            return true;
        }

        if (indicatorStyle != null
                || colorRamp != null
                || stroke > 0
                || gap > 0
                || isReverse
                || showArcMinMax
                || hideValue
                || indicatorValueColor) {
            return true;
        }

        return super.isChanged();
    }

    public boolean isDashed() {
        return gap > 0;
    }

    public boolean isFullCircle() {
        return isFullCircle;
    }

    public boolean isHideValue() {
        return hideValue;
    }

    public boolean isIndicatorOnCircle() {
        return isIndicatorOnCircle;
    }

    public boolean isIndicatorValueColor() {
        return indicatorValueColor;
    }

    public boolean isReverse() {
        return isReverse;
    }

    public boolean isShowArcMinMax() {
        return showArcMinMax;
    }

    public boolean isShowTrendFluctuation() {
        return showTrendFluctuation;
    }

    public boolean isShowTrendIndicator() {
        return showTrendIndicator;
    }

    /**
     * Example with a minimum of 1.0: a fluctuation of -2.5 gives true, because 2.5 > 1.0; exactly
     * 1.0 or 0.5 gives false, since the comparison is strict.
     */
    public boolean isTrendFluctuationAvailable() {
        return trendFluctuation != 0 && Math.abs(trendFluctuation) > Math.abs(trendFluctuationMin);
    }

    public boolean isValueVisible() {
        return !hideValue;
    }

    /**
     * Caps the ramp at six colours and allows multi-colour gradients.
     */
    @Override
    public int getMaxGradientColorCount() {
        return 6;
    }

    @Override
    public boolean isSolidGradientOnly() {
        return false;
    }

    @PostDeserialize
    @Keep
    public void postProcessGson() {
        if (colorRamp == null) {
            initColorRampOnOldValues();
        }
        if (indicatorColor.getInt() == 0) {
            this.indicatorColor.set(valueColor);
        }
        if (trendColor.getInt() == 0) {
            this.trendColor.set(valueColor);
        }

        // A theme colour can be null here if the JSON holds an explicit null, so it is replaced
        // before isEmpty is called on it.
        if (themeTrendColor == null) {
            this.themeTrendColor = new ThemeColor();
        }
        if (themeTrendColor.isEmpty()) {
            themeTrendColor.setColor(getTrendColor().getInt());
        }

        if (themeSuffixColor == null) {
            this.themeSuffixColor = new ThemeColor();
        }
        if (themeSuffixColor.isEmpty()) {
            themeSuffixColor.setColor(getSuffixColor().getInt());
        }

        if (themeIndicatorColor == null) {
            this.themeIndicatorColor = new ThemeColor();
        }
        if (themeIndicatorColor.isEmpty()) {
            themeIndicatorColor.setColor(getIndicatorColor().getInt());
        }

        if (themeValueColor == null) {
            this.themeValueColor = new ThemeColor();
        }
        if (themeValueColor.isEmpty()) {
            themeValueColor.setColor(getValueColor().getInt());
        }
    }

    /**
     * A non-empty legacy array gives a multi-colour ramp in array order; otherwise the ramp holds
     * only the current valueColor.
     */
    private void initColorRampOnOldValues() {
        if (colors != null && colors.length > 0) {
            this.colorRamp = new ColorRamp(colors);
        } else {
            this.colorRamp = new ColorRamp(valueColor.getInt());
        }
    }

    /**
     * colorRamp must be non-null because its colours are read at once. The legacy array is rebuilt
     * to match, and any int the Color constructor rejects with IllegalArgumentException becomes
     * transparent.
     */
    public void setColorRamp(ColorRamp colorRamp) {
        this.colorRamp = colorRamp;
        this.colors = Arrays.stream(colorRamp.getColorsAsInt())
                .mapToObj(
                        color -> {
                            try {
                                return new Color(color);
                            } catch (IllegalArgumentException ex) {
                                return new Color(android.graphics.Color.TRANSPARENT);
                            }
                        }
                ).toArray(Color[]::new);
    }

    @Deprecated
    public void setColors(Color[] colors) {
        this.colors = colors;
    }

    public void setDash(int dash) {
        this.dash = dash;
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setFullCircle(boolean fullCircle) {
        isFullCircle = fullCircle;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    @Override
    public void setGradientColorRamp(ColorRamp colorRamp) {
        setColorRamp(colorRamp);
    }

    /**
     * Unlike the one-argument overload, this hands the gauge, ramp and data stream to the helper
     * instead of storing the ramp directly.
     */
    @Override
    public void setGradientColorRamp(ColorRamp colorRamp, DataStream ds) {
        CytaLinHelper.applyGradientColorRamp(this, colorRamp, ds);
    }

    public void setHideValue(boolean hideValue) {
        this.hideValue = hideValue;
    }

    /**
     * NEEDLE or null leave the legacy isIndicatorOnCircle flag as it was.
     */
    public void setIndicatorStyle(GaugeIndicatorStyle indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
        if (indicatorStyle == GaugeIndicatorStyle.POINTER) {
            isIndicatorOnCircle = true;
        } else if (indicatorStyle == GaugeIndicatorStyle.ARROW) {
            isIndicatorOnCircle = false;
        }
    }

    public void setIndicatorValueColor(boolean indicatorValueColor) {
        this.indicatorValueColor = indicatorValueColor;
    }

    /**
     * A parseable colour string is forced opaque, e.g. "#80FF0000" has alpha 0x80 and is stored as
     * 0xFFFF0000. An unparseable string keeps the current valueColor int and both theme slots.
     * COLOR is reported as handled either way.
     */
    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        if (property == WidgetProperty.COLOR) {
            // Starting from the current int is what leaves valueColor unchanged when parsing
            // fails, since set then writes back the same value.
            int color = getValueColor().getInt();
            boolean isSolid;
            try {
                color = android.graphics.Color.parseColor(value);
                isSolid = true;
            } catch (IllegalArgumentException ignored) {
                isSolid = false;
            }
            if (isSolid) {
                if (android.graphics.Color.alpha(color) < 255) {
                    color = ColorUtils.setAlphaComponent(color, 255);
                }
            }
            valueColor.set(color);
            if (isSolid) {
                // The theme slots get the raw string, so "#80FF0000" keeps its 0x80 alpha there
                // while valueColor holds the opaque 0xFFFF0000.
                themeValueColor.setLight(value);
                themeValueColor.setDark(value);
            }
            return true;
        }
        // All properties other than COLOR fall through to the parent.
        return super.setProperty(property, value);
    }

    public void setReverse(boolean reverse) {
        isReverse = reverse;
    }

    public void setShowArcMinMax(boolean showArcMinMax) {
        this.showArcMinMax = showArcMinMax;
    }

    public void setShowTrendFluctuation(boolean showTrendFluctuation) {
        this.showTrendFluctuation = showTrendFluctuation;
    }

    public void setShowTrendIndicator(boolean showTrendIndicator) {
        this.showTrendIndicator = showTrendIndicator;
    }

    public void setStroke(int stroke) {
        this.stroke = stroke;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setThemeIndicatorColor(ThemeColor themeIndicatorColor) {
        this.themeIndicatorColor = themeIndicatorColor;
    }

    public void setThemeSuffixColor(ThemeColor themeSuffixColor) {
        this.themeSuffixColor = themeSuffixColor;
    }

    public void setThemeTrendColor(ThemeColor themeTrendColor) {
        this.themeTrendColor = themeTrendColor;
    }

    public void setThemeValueColor(ThemeColor themeValueColor) {
        this.themeValueColor = themeValueColor;
    }

    /**
     * Stamps each new fluctuation with the current wall-clock time in milliseconds.
     */
    public void setTrendFluctuation(float trendFluctuation) {
        this.trendFluctuation = trendFluctuation;
        this.lastTrendFluctuationTs = System.currentTimeMillis();
    }

    public void setTrendFluctuationMin(float trendFluctuationMin) {
        this.trendFluctuationMin = trendFluctuationMin;
    }

    public void setTrendPeriod(GraphPeriod trendPeriod) {
        this.trendPeriod = trendPeriod;
    }

    /**
     * Visibility is stored inverted, so setValueVisible(true) clears hideValue.
     */
    public void setValueVisible(boolean isVisible) {
        this.hideValue = !isVisible;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one side must be
     * mirrored on the other. Enums travel as ordinals with -1 for null, so reordering enum
     * constants changes what stored ints mean. Runtime trend values are not in the parcel and
     * start at 0.
     */
    private EnhancedGauge(Parcel in) {
        super(in);

        int tmpFontSize = in.readInt();
        // -1 restores a null font size rather than the MEDIUM default, which isChanged then counts
        // as a change.
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        this.suffix = in.readString();
        this.showTrendIndicator = ParcelUtils.readBoolean(in);
        this.showTrendFluctuation = ParcelUtils.readBoolean(in);
        int tmpTrendPeriod = in.readInt();
        this.trendPeriod = tmpTrendPeriod == -1 ? null : GraphPeriod.values()[tmpTrendPeriod];
        this.trendFluctuationMin = in.readFloat();
        this.isIndicatorOnCircle = ParcelUtils.readBoolean(in);
        this.isFullCircle = ParcelUtils.readBoolean(in);
        this.colors = in.createTypedArray(Color.CREATOR);
        this.valueColor = (Color) in.readParcelable(Color.class.getClassLoader());
        this.trendColor = (Color) in.readParcelable(Color.class.getClassLoader());
        this.suffixColor = (Color) in.readParcelable(Color.class.getClassLoader());
        this.indicatorColor = (Color) in.readParcelable(Color.class.getClassLoader());
        this.colorRamp = in.readParcelable(ColorRamp.class.getClassLoader());
        int tmpIndicatorStyle = in.readInt();
        this.indicatorStyle = tmpIndicatorStyle == -1 ? null : GaugeIndicatorStyle.values()[tmpIndicatorStyle];
        this.stroke = in.readInt();
        this.dash = in.readInt();
        this.gap = in.readInt();
        this.isReverse = ParcelUtils.readBoolean(in);
        this.showArcMinMax = ParcelUtils.readBoolean(in);
        this.hideValue = ParcelUtils.readBoolean(in);
        this.indicatorValueColor = ParcelUtils.readBoolean(in);
        this.themeTrendColor = in.readParcelable(ThemeColor.class.getClassLoader());
        this.themeSuffixColor = in.readParcelable(ThemeColor.class.getClassLoader());
        this.themeIndicatorColor = in.readParcelable(ThemeColor.class.getClassLoader());
        this.themeValueColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }

    /**
     * Write order must mirror the Parcel constructor field by field, starting after the parent's
     * data; trendFluctuation and its timestamp are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeString(this.suffix);
        ParcelUtils.writeBoolean(dest, this.showTrendIndicator);
        ParcelUtils.writeBoolean(dest, this.showTrendFluctuation);
        dest.writeInt(this.trendPeriod == null ? -1 : this.trendPeriod.ordinal());
        dest.writeFloat(this.trendFluctuationMin);
        ParcelUtils.writeBoolean(dest, this.isIndicatorOnCircle);
        ParcelUtils.writeBoolean(dest, this.isFullCircle);
        dest.writeTypedArray(this.colors, flags);
        dest.writeParcelable(this.valueColor, flags);
        dest.writeParcelable(this.trendColor, flags);
        dest.writeParcelable(this.suffixColor, flags);
        dest.writeParcelable(this.indicatorColor, flags);
        dest.writeParcelable(this.colorRamp, flags);
        dest.writeInt(indicatorStyle != null ? indicatorStyle.ordinal() : -1);
        dest.writeInt(stroke);
        dest.writeInt(dash);
        dest.writeInt(gap);
        ParcelUtils.writeBoolean(dest, isReverse);
        ParcelUtils.writeBoolean(dest, showArcMinMax);
        ParcelUtils.writeBoolean(dest, hideValue);
        ParcelUtils.writeBoolean(dest, indicatorValueColor);
        dest.writeParcelable(this.themeTrendColor, flags);
        dest.writeParcelable(this.themeSuffixColor, flags);
        dest.writeParcelable(this.themeIndicatorColor, flags);
        dest.writeParcelable(this.themeValueColor, flags);
    }
}
