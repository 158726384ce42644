/*
 * Models a ranged single-pin display widget that colors its value with a gradient built from
 * parallel arrays of stop colors and absolute stop values. getGradientColorRamp turns those stops
 * into a ColorRamp normalized to 0..1 and caches it in colorRamp. setGradientColorRamp writes a
 * ramp back into the arrays, mapping normalized positions onto either the widget's own min/max or
 * the data stream's range. When overrideMinMax is set, the widget's own bounds win unless they lie
 * wholly outside the stream's range. State is copied by copy, checked by equals, fixed up after
 * Gson reading, and carried through a Parcel whose read order mirrors the write order.
 */
package cc.zenbefen.model.core.widget.displays.cytalin;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorWidget;
import cc.zenbefen.model.core.widget.FontSizeWidget;
import cc.zenbefen.model.core.widget.HasGradient;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.OverrideMinMaxWidget;
import cc.zenbefen.model.core.widget.RangedOnePinWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.ValueFormattingWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.displays.ColorRamp;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;
import cc.zenbefen.model.utils.widget.RangeValueHelper;
import cc.zenbefen.model.utils.widget.WidgetDisplayValue;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Objects;


import org.apache.commons.lang3.ArrayUtils;

import io.gsonfire.annotations.PostDeserialize;
import io.gsonfire.annotations.ExcludeByValue;

import app.util2.NumberParser;
import app.util2.ParcelUtils;

public class CytaLin extends RangedOnePinWidget implements ColorWidget, HasGradient,
        ValueFormattingWidget, FontSizeWidget, HasThemeSettings, OverrideMinMaxWidget {

    /**
     * Returned by getMaxGradientColorCount as the most gradient stops this widget accepts.
     */
    public static final int MAX_COLORS = 6;

    /**
     * Stop colors, index-aligned with rampValues; getGradientColorRamp builds its ramp from this
     * array.
     */
    private Color[] rampColors = new Color[0];

    /**
     * Stop positions in widget value units, not normalized; getGradientColorRamp rescales them to
     * 0..1.
     */
    private float[] rampValues = new float[0];

    private FontSize fontSize = FontSize.MEDIUM;

    private Shape shape = Shape.SLOPE;

    /**
     * Label color, stored in JSON under "color"; getColor and setColor read and write it, and
     * postProcessGson uses it to seed themeBottomLabelColor.
     */
    @SerializedName("color")
    private Color bottomLabelColor = new Color();

    private String bottomLabel;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isShowMinMaxEnabled;

    private String valueFormatting;

    /**
     * Cached ramp; while null, getGradientColorRamp derives it from rampColors and rampValues and
     * usually stores the result here.
     */
    private ColorRamp colorRamp;

    @SerializedName("themeColor")
    private ThemeColor themeBottomLabelColor = new ThemeColor();

    /**
     * When true, the widget's own min/max take precedence and isMinMaxFromSetDataStreamAllowed
     * blocks stream bounds from overwriting them.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean overrideMinMax;

    public CytaLin() {
        super(WidgetType.GRADIENT_RAMP);
    }

    @Override
    public void copy(Widget widget) {
        // Base-class state is copied first; the fields below only apply when the source is also a
        // CytaLin.
        super.copy(widget);
        if (widget instanceof CytaLin) {
            CytaLin that = (CytaLin) widget;
            // Copies each Color into a new object so the two widgets never share mutable stop
            // colors; null entries and a null array stay null.
            this.rampColors = that.rampColors == null ? null
                    : Arrays.stream(that.rampColors).map(CytaLin::copyColor).toArray(Color[]::new);
            this.rampValues = ArrayUtils.clone(that.rampValues);
            this.fontSize = that.fontSize;
            this.shape = that.shape;
            // Writes into this widget's own Color instance rather than sharing the source's.
            this.bottomLabelColor.set(that.bottomLabelColor);
            this.bottomLabel = that.bottomLabel;
            this.valueFormatting = that.valueFormatting;
            this.isShowMinMaxEnabled = that.isShowMinMaxEnabled;
            // Builds a fresh ColorRamp from the source's, so later edits to one widget's cache do
            // not reach the other.
            this.colorRamp = that.colorRamp == null ? null : new ColorRamp(that.colorRamp);
            this.themeBottomLabelColor = ThemeColor.clone(that.themeBottomLabelColor);
            this.overrideMinMax = that.overrideMinMax;
        }
    }

    /**
     * Null-preserving element copier used by copy for rampColors.
     */
    private static Color copyColor(Color source) {
        if (source == null) {
            return null;
        }
        Color copy = new Color();
        copy.set(source);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Base-class fields must match before the fields of this class are compared.
        if (!super.equals(o)) return false;
        CytaLin that = (CytaLin) o;
        return isShowMinMaxEnabled == that.isShowMinMaxEnabled
                && Arrays.equals(rampColors, that.rampColors)
                && Arrays.equals(rampValues, that.rampValues)
                && fontSize == that.fontSize
                && shape == that.shape
                && Objects.equals(bottomLabelColor, that.bottomLabelColor)
                && Objects.equals(bottomLabel, that.bottomLabel)
                && Objects.equals(valueFormatting, that.valueFormatting)
                && Objects.equals(colorRamp, ((CytaLin) o).colorRamp)
                && Objects.equals(themeBottomLabelColor, that.themeBottomLabelColor)
                && overrideMinMax == that.overrideMinMax;
    }

    public String getBottomLabel() {
        return bottomLabel;
    }

    public Color getBottomLabelColor() {
        return bottomLabelColor;
    }

    @Override
    public int getColor() {
        // The widget's single color is the bottom label color, returned as a packed int.
        return bottomLabelColor.getInt();
    }

    public ColorRamp getColorRamp() {
        // Delegates to getGradientColorRamp, so calling it can build and cache the ramp.
        return getGradientColorRamp();
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    /**
     * Uses the current value, or, when there is none, the first stop's value; with no stops
     * either, a null value goes to the builder.
     */
    public CharSequence getFormattedValueNonNull(ValueDataStream valueDataStream) {
        String value = super.getValue();
        if (value == null) {
            if (rampValues.length > 0) {
                if (valueDataStream != null) {
                    // The first stop is formatted with the stream's decimal format.
                    value = valueDataStream.getDecimalFormat().format(rampValues[0]);
                } else {
                    value = String.valueOf(rampValues[0]);
                }
            }
        }
        // The pin label is turned off, and the widget's valueFormatting pattern is applied to the
        // chosen value.
        return WidgetDisplayValue.Companion.builder()
                .dataStream(valueDataStream)
                .value(value)
                .format(getValueFormatting())
                .showPinLabel(false)
                .build()
                .getFormattedValue();
    }

    /**
     * Example: rampValues {0, 128, 255} give range 255, and the cached ramp gets positions {0,
     * ~0.502, 1} with the stop colors in SOLID mode.
     */
    @Override
    public ColorRamp getGradientColorRamp() {
        if (colorRamp != null) {
            return colorRamp;
        }
        // With fewer than two stops, a built-in two-color ramp is returned; it is not cached, so
        // each call builds a new one.
        if (rampColors.length < 2) {
            Color[] colors = new Color[]{
                    new Color(android.graphics.Color.parseColor("#262957")),
                    new Color(android.graphics.Color.parseColor("#24C48E"))
            };
            return new ColorRamp(colors);
        }
        // If the arrays differ in length, positions cannot be paired with colors, so only the
        // colors build the ramp.
        if (rampValues.length != rampColors.length) {
            return colorRamp = new ColorRamp(rampColors);
        }
        float firstVal = rampValues[0];
        float range = rampValues[rampValues.length - 1] - firstVal;
        // A zero span (first and last values equal) would divide by zero, so positions are dropped
        // here too.
        if (range == 0) {
            return colorRamp = new ColorRamp(rampColors);
        } else {
            int count = 0;
            float[] defaultRampValues = new float[rampValues.length];

            // Normalize the ramp values to the 0..1 range
            for (float value : rampValues) {
                // Measured from the first stop and divided by the span between the first and last
                // stops, so the first stop maps to 0 and the last to 1.
                defaultRampValues[count++] = (value - firstVal) / range;
            }

            int[] integerStream = Arrays.stream(rampColors).mapToInt(Color::getInt).toArray();
            return colorRamp = new ColorRamp(integerStream, defaultRampValues, ColorRamp.RampMode.SOLID);
        }
    }

    @Override
    public int getGradientDataStreamId() {
        return getDataStreamId();
    }

    @Override
    public double getOverrideMax() {
        return getMax();
    }

    @Override
    public double getOverrideMin() {
        return getMin();
    }

    /**
     * With override on, the widget bounds are ordered and clamped into the stream's range.
     * Example: widget 10..50, stream 0..30 gives min 10, max 30. If the widget range lies wholly
     * outside the stream's (widget 40..60), the stream's own range is used.
     */
    public double getProgressMax(ValueDataStream ds) {
        if (overrideMinMax) {
            if (ds == null) {
                return RangeValueHelper.getProgressMax(getMax(), getMin());
            }
            // No overlap between the widget range and the stream range.
            if (getMax() < ds.getWidgetMin() || getMin() > ds.getWidgetMax()) {
                return RangeValueHelper.getProgressMax(ds);
            }
            double originalMin = Math.min(getMin(), getMax());
            double originalMax = Math.max(getMin(), getMax());
            double min = Math.max(Math.min(originalMin, ds.getWidgetMax()), ds.getWidgetMin());
            return RangeValueHelper.getProgressMax(Math.max(Math.min(originalMax, ds.getWidgetMax()), ds.getWidgetMin()), min);
        }
        return RangeValueHelper.getProgressMax(ds);
    }

    /**
     * Parses the current value; an unparsable or missing value becomes 0 without a stream, or the
     * stream's minimum with one.
     */
    public float getProgressValue(ValueDataStream ds) {
        if (ds == null) {
            return NumberParser.parseFloat(getValue(), 0.0F);
        }
        return NumberParser.parseFloat(getValue(), ds.getWidgetMin());
    }

    /**
     * Upper bound: the larger of the widget's min and max, unless a stream is present and either
     * the override is off or the widget range lies outside the stream's range; then the stream's
     * maximum.
     */
    public double getRealMax(ValueDataStream ds) {
        if (overrideMinMax) {
            if (ds == null) {
                return Math.max(getMin(), getMax());
            }
            if (getMax() < ds.getWidgetMin() || getMin() > ds.getWidgetMax()) {
                return ds.getWidgetMax();
            }
            return Math.max(getMin(), getMax());
        }
        return ds == null ? Math.max(getMin(), getMax()) : ds.getWidgetMax();
    }

    /**
     * Mirror of getRealMax for the lower bound: the smaller of the widget's min and max, or the
     * stream's minimum in the same cases.
     */
    public double getRealMin(ValueDataStream ds) {
        if (overrideMinMax) {
            if (ds == null) {
                return Math.min(getMin(), getMax());
            }
            if (getMax() < ds.getWidgetMin() || getMin() > ds.getWidgetMax()) {
                return ds.getWidgetMin();
            }
            return Math.min(getMin(), getMax());
        }
        return ds == null ? Math.min(getMin(), getMax()) : ds.getWidgetMin();
    }

    public Shape getShape() {
        return shape;
    }

    public ThemeColor getThemeBottomLabelColor() {
        return themeBottomLabelColor;
    }

    @Override
    public String getValueFormatting() {
        return valueFormatting;
    }

    @Override
    public void init() {
        super.init();
        // Fresh widgets show min/max and start with a two-stop ramp spanning 0..255.
        this.isShowMinMaxEnabled = true;
        int colorDark = android.graphics.Color.parseColor("#262957");
        int colorLight = android.graphics.Color.parseColor("#24C48E");
        this.rampColors = new Color[] {new Color(colorDark), new Color(colorLight)};
        this.rampValues = new float[] {0, 255};
        // The cache is filled directly with the stops already normalized (0→0, 255→1), so the
        // first getGradientColorRamp call skips derivation.
        this.colorRamp = new ColorRamp(new int[] {colorDark, colorLight}, new float[] {0, 1}, ColorRamp.RampMode.SOLID);
    }

    @Override
    public boolean isChanged() {
        // True when any listed setting differs from its default, or the base class reports a
        // change.
        return fontSize != FontSize.MEDIUM
                || shape != Shape.SLOPE
                || !TextUtils.isEmpty(bottomLabel)
                || !TextUtils.isEmpty(valueFormatting)
                || !isShowMinMaxEnabled
                || overrideMinMax
                || super.isChanged();
    }

    @Override
    protected boolean isMinMaxFromSetDataStreamAllowed() {
        // While the override is on, attaching a data stream must not replace the widget's min/max.
        return !overrideMinMax;
    }

    @Override
    public boolean isOverrideMinMax() {
        return overrideMinMax;
    }

    public boolean isShowMinMaxEnabled() {
        return isShowMinMaxEnabled;
    }

    /**
     * Runs after Gson deserialization: guarantees a non-null theme label color and, when it is
     * empty, seeds it from the plain label color.
     */
    @Keep
    @PostDeserialize
    public void postProcessGson() {
        if (themeBottomLabelColor == null) {
            themeBottomLabelColor = new ThemeColor();
        }
        if (themeBottomLabelColor.isEmpty()) {
            themeBottomLabelColor.setColor(bottomLabelColor.getInt());
        }
    }

    public void setBottomLabel(String bottomLabel) {
        this.bottomLabel = bottomLabel;
    }

    @Override
    public void setColor(int color) {
        this.bottomLabelColor.set(color);
    }

    public void setColorRamp(ColorRamp colorRamp) {
        this.colorRamp = colorRamp;
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Stores the ramp and copies its colors into rampColors but leaves rampValues untouched;
     * positions are written only by the two-argument overload.
     */
    @Override
    public void setGradientColorRamp(ColorRamp gradientColorRamp) {
        this.colorRamp = gradientColorRamp;

        int existingColorsCount = this.rampColors.length;
        int rampColorsCount = gradientColorRamp.getThemeColors().length;
        // The array is reallocated only when the stop count changes; otherwise the existing Color
        // objects are reused and overwritten.
        if (existingColorsCount != rampColorsCount) {
            this.rampColors = new Color[rampColorsCount];
        }

        for (int i = 0; i < rampColorsCount; i++) {
            // A freshly allocated array holds nulls, so missing entries are created before set is
            // called.
            if (rampColors[i] == null) {
                rampColors[i] = new Color();
            }
            rampColors[i].set(gradientColorRamp.getThemeColors()[i].getColor());
        }
    }

    /**
     * Also converts the ramp's 0..1 positions into absolute rampValues. Example: no override and
     * no stream gives min 0, range 255, so position 0.5 becomes 127.5.
     */
    @Override
    public void setGradientColorRamp(ColorRamp gradientColorRamp, DataStream dataStream) {
        // Bounds come from the widget when overriding, else from the stream, else 0..255.
        double min = isOverrideMinMax() ? getMin() : dataStream != null ? dataStream.getWidgetMin() : 0;
        double range = isOverrideMinMax() ? getMax() - getMin() : dataStream != null ? dataStream.getWidgetRange() : 255;

        this.colorRamp = gradientColorRamp;
        int existingColorsCount = this.rampColors.length;
        int rampColorsCount = gradientColorRamp.getThemeColors().length;
        if (existingColorsCount != rampColorsCount) {
            this.rampColors = new Color[rampColorsCount];
        }
        for (int i = 0; i < rampColorsCount; i++) {
            if (rampColors[i] == null) {
                rampColors[i] = new Color();
            }
            rampColors[i].set(gradientColorRamp.getThemeColors()[i].getColor());
        }
        float[] values = gradientColorRamp.getValues();
        // rampValues takes the ramp's position count, which may differ from the color count.
        this.rampValues = new float[values.length];
        int count = 0;
        for (float value : values) {
            rampValues[count++] = (float) (min + (value * range));
        }
    }

    @Override
    public int getMaxGradientColorCount() {
        return MAX_COLORS;
    }

    public void setOverrideMinMax(boolean overrideMinMax) {
        this.overrideMinMax = overrideMinMax;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        // The formatting pattern is stored as given, without checking it.
        if (property == WidgetProperty.VALUE_FORMATTING) {
            this.valueFormatting = propertyValue;
            return true;
        }
        if (property == WidgetProperty.COLOR) {
            // Starts from the current color, so an unparsable string leaves the color unchanged.
            int value = getColor();
            boolean validString = true;
            try {
                value = android.graphics.Color.parseColor(propertyValue);
            } catch (IllegalArgumentException e) {
                validString = false;
            }
            // A parsed color with alpha below 255 is made fully opaque before it is stored.
            setColor(validString && android.graphics.Color.alpha(value) < 255 ? androidx.core.graphics.ColorUtils.setAlphaComponent(value, 255) : value);
            // The theme color receives the string for both modes only when it parsed.
            if (validString) {
                themeBottomLabelColor.setLight(propertyValue);
                themeBottomLabelColor.setDark(propertyValue);
            }
            return true;
        }
        // All other properties are handled by the base class.
        return super.setProperty(property, propertyValue);
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public void setShowMinMaxEnabled(boolean showMinMaxEnabled) {
        this.isShowMinMaxEnabled = showMinMaxEnabled;
    }

    public void setThemeBottomLabelColor(ThemeColor themeBottomLabelColor) {
        this.themeBottomLabelColor = themeBottomLabelColor;
    }

    @Override
    public void setValueFormatting(String valueFormatting) {
        this.valueFormatting = valueFormatting;
    }

    @Override
    public boolean isSolidGradientOnly() {
        // Matches the SOLID mode used by every ramp this class builds.
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base-class state is written first; the private constructor must read fields back in
        // exactly this order.
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(this.rampColors, flags);
        dest.writeFloatArray(this.rampValues);
        // Enums are written as ordinals, with -1 standing for null.
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeInt(this.shape == null ? -1 : this.shape.ordinal());
        dest.writeParcelable(this.bottomLabelColor, flags);
        dest.writeString(this.bottomLabel);
        ParcelUtils.writeBoolean(dest, this.isShowMinMaxEnabled);
        dest.writeString(this.valueFormatting);
        dest.writeParcelable(this.colorRamp, flags);
        dest.writeParcelable(this.themeBottomLabelColor, flags);
        ParcelUtils.writeBoolean(dest, this.overrideMinMax);
    }

    /**
     * Used only by CREATOR; reads the fields in the same order writeToParcel writes them.
     */
    private CytaLin(Parcel in) {
        super(in);
        this.rampColors = in.createTypedArray(Color.CREATOR);
        this.rampValues = in.createFloatArray();
        int tmpFontSize = in.readInt();
        // -1 restores null; any other number indexes FontSize.values(), so the enum's order must
        // stay stable.
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        int tmpShape = in.readInt();
        this.shape = tmpShape == -1 ? null : Shape.values()[tmpShape];
        this.bottomLabelColor = in.readParcelable(Color.class.getClassLoader());

        this.bottomLabel = in.readString();
        this.isShowMinMaxEnabled = ParcelUtils.readBoolean(in);
        this.valueFormatting = in.readString();
        this.colorRamp = in.readParcelable(ColorRamp.class.getClassLoader());
        this.themeBottomLabelColor = in.readParcelable(Color.class.getClassLoader());
        this.overrideMinMax = ParcelUtils.readBoolean(in);
    }

    /**
     * Android uses this to rebuild widgets, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<CytaLin> CREATOR = new Parcelable.Creator<CytaLin>() {
        @Override
        public CytaLin createFromParcel(Parcel source) {
            return new CytaLin(source);
        }

        @Override
        public CytaLin[] newArray(int size) {
            return new CytaLin[size];
        }
    };

}
