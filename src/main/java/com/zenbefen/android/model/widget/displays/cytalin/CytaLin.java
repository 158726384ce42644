/*
 * Holds the settings of a one-pin display widget of type GRADIENT_RAMP: ramp colors and ramp
 * values, a shape, a font size, a color, a bottom label, a value-formatting string and a
 * show-min/max flag. initTheme fills any empty ramp array with two entries taken from the theme.
 * getValueOrMin and getFormattedValueNonNull use the pin's current value first and fall back to
 * the first ramp value. copy and the Parcel write/read pair carry every field, so a new field must
 * be added to all three, and to equals and isChanged where it should count.
 */
package com.zenbefen.android.model.widget.displays.cytalin;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.ValueFormattingWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.Arrays;
import java.util.Objects;

import formatting.ValueFormatter;

import org.apache.commons.lang3.ArrayUtils;

public class CytaLin extends OnePinWidget
        implements ThemableWidget, ColorWidget, ValueFormattingWidget, FontSizeWidget {

    public static final int MAX_COLORS = 6;

    /**
     * Both arrays start empty; initTheme gives each two entries when it finds them empty, and the
     * setters replace them.
     */
    private Color[] rampColors = new Color[0];
    private float[] rampValues = new float[0];

    private FontSize fontSize = FontSize.MEDIUM;
    private Shape shape = Shape.SLOPE;

    /**
     * setColor and copy write into this Color instance rather than replacing it; only the Parcel
     * constructor swaps in a new object.
     */
    private Color color = new Color();
    private boolean isDefaultColor = true;
    /**
     * Null by default; isChanged uses TextUtils.isEmpty, so null and "" both count as unchanged.
     */
    private String bottomLabel;

    private String valueFormatting;

    private boolean isShowMinMaxEnabled = true;

    public CytaLin() {
        super(WidgetType.GRADIENT_RAMP);
    }

    /**
     * Ramp fields are copied only when the source is also a CytaLin; otherwise only the base
     * fields are copied. The arrays are cloned so that later edits to the source's arrays do not
     * reach this widget. The color is copied into the existing Color.
     */
    @Override
    public void copy(Widget widget) {
        super.copy(widget);

        if (widget instanceof CytaLin) {
            CytaLin other = (CytaLin) widget;
            this.rampColors = ArrayUtils.clone(other.rampColors);
            this.rampValues = ArrayUtils.clone(other.rampValues);
            this.fontSize = other.fontSize;
            this.shape = other.shape;
            this.color.set(other.color);
            this.isDefaultColor = other.isDefaultColor;
            this.bottomLabel = other.bottomLabel;
            this.valueFormatting = other.valueFormatting;
            this.isShowMinMaxEnabled = other.isShowMinMaxEnabled;
        }
    }

    /**
     * Ramp arrays are compared by content through Arrays.equals, and the color through
     * Color.equals.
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
        CytaLin that = (CytaLin) o;
        return isShowMinMaxEnabled == that.isShowMinMaxEnabled
                && Arrays.equals(rampColors, that.rampColors) && Arrays.equals(rampValues, that.rampValues) && fontSize == that.fontSize && shape == that.shape && Objects.equals(color, that.color) && Objects.equals(bottomLabel, that.bottomLabel) && Objects.equals(valueFormatting, that.valueFormatting);
    }

    public String getBottomLabel() {
        return bottomLabel;
    }

    @Override
    public int getColor() {
        return color.getInt();
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    /**
     * Returns the pin value formatted by ValueFormatter. When there is no pin value it uses the
     * first ramp value instead. If the ramp is also empty, a null value is passed on to the
     * formatter.
     */
    public CharSequence getFormattedValueNonNull(Context context, ValueDataStream valueDataStream) {
        String value = super.getValue();

        if (value == null && rampValues.length > 0) {
            if (valueDataStream != null) {
                // The ramp value is truncated to int before the stream's decimal format is
                // applied, so 12.7 becomes 12 and is formatted as "12". Without a stream,
                // String.valueOf gives "12.7".
                value = valueDataStream.getDecimalFormat().format((int) rampValues[0]);
            } else {
                value = String.valueOf(rampValues[0]);
            }
        }

        return ValueFormatter.format(valueDataStream, value, getValueFormatting(), false);
    }

    public Color[] getRampColors() {
        return rampColors;
    }

    public float[] getRampValues() {
        return rampValues;
    }

    public Shape getShape() {
        return shape;
    }

    @Override
    public String getValueFormatting() {
        return valueFormatting;
    }

    /**
     * Checks sources in order: the parsed pin value, then the first ramp value, then the stream's
     * minimum for int or double value types, and finally 0.
     */
    public float getValueOrMin(ValueDataStream valueDataStream) {
        String val = super.getValue();
        if (val != null) {
            return ValueFormatter.toFloat(valueDataStream, val);
        }

        if (rampValues.length > 0) {
            return rampValues[0];
        }

        if (valueDataStream != null) {
            BaseValueType baseValueType = valueDataStream.getValueType();
            if (baseValueType instanceof IntValueType) {
                return ((IntValueType) baseValueType).getMin();
            } else if (baseValueType instanceof DoubleValueType) {
                return (float) ((DoubleValueType) baseValueType).getMin();
            }
        }

        return 0f;
    }

    /**
     * Only empty arrays are filled, so ramps the user has already set survive re-theming. Colors
     * and values are checked separately, so either one can be filled on its own.
     */
    @Override
    public void initTheme(AppTheme appTheme) {
        if (rampColors.length == 0) {
            rampColors = new Color[2];
            rampColors[0] = new Color(appTheme.getColorByTag("green"));
            rampColors[1] = new Color(appTheme.getColorByTag("blue"));
        }

        if (rampValues.length == 0) {
            rampValues = new float[2];
            rampValues[0] = 0;
            // Default range of 0 to 255, paired with the two theme colors above.
            rampValues[1] = 255;
        }
    }

    /**
     * True when any setting differs from its default (MEDIUM, SLOPE, empty label and format,
     * min/max shown) or when the base class reports a change. Ramp arrays and color are not
     * checked here.
     */
    @Override
    public boolean isChanged() {
        return fontSize != FontSize.MEDIUM || shape != Shape.SLOPE
                || !TextUtils.isEmpty(bottomLabel) || !TextUtils.isEmpty(valueFormatting) || !isShowMinMaxEnabled || super.isChanged();
    }

    @Override
    public boolean isDefaultColor() {
        return isDefaultColor;
    }

    public boolean isShowMinMaxEnabled() {
        return isShowMinMaxEnabled;
    }

    public void setBottomLabel(String bottomLabel) {
        this.bottomLabel = bottomLabel;
    }

    @Override
    public void setColor(int color) {
        this.color.set(color);
    }

    @Override
    public void setDefaultColor(boolean defaultColor) {
        isDefaultColor = defaultColor;
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Only VALUE_FORMATTING is handled here. Every other property goes to the base class, and its
     * result is returned.
     */
    @Override
    public boolean setProperty(WidgetProperty property, String newValue) {
        if (property == WidgetProperty.VALUE_FORMATTING) {
            this.valueFormatting = newValue;
            return true;
        }
        return super.setProperty(property, newValue);
    }

    /**
     * When the length matches, the existing Color objects are reused and overwritten in place.
     * Otherwise a new array of nulls is made and each slot gets a fresh Color. For example, if the
     * ramp holds 2 colors and 3 are passed, a new array of 3 is built and all three Colors are
     * created. colors must be non-null.
     */
    public void setRampColors(int[] colors) {
        if (rampColors.length != colors.length) {
            rampColors = new Color[colors.length];
        }

        for (int i = 0; i < colors.length; i++) {
            if (rampColors[i] == null) {
                rampColors[i] = new Color();
            }
            rampColors[i].set(colors[i]);
        }
    }

    /**
     * Stores the caller's array itself, so the caller's later changes to it show up here.
     */
    public void setRampValues(float[] rampValues) {
        this.rampValues = rampValues;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public void setShowMinMaxEnabled(boolean showMinMaxEnabled) {
        isShowMinMaxEnabled = showMinMaxEnabled;
    }

    @Override
    public void setValueFormatting(String valueFormatting) {
        this.valueFormatting = valueFormatting;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in CytaLin(Parcel). Enums are written by
        // ordinal, with -1 meaning null.
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(this.rampColors, flags);
        dest.writeFloatArray(this.rampValues);
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeInt(this.shape == null ? -1 : this.shape.ordinal());
        dest.writeParcelable(this.color, flags);
        // Booleans are written as a byte, 1 or 0.
        dest.writeByte(this.isDefaultColor ? (byte) 1 : (byte) 0);
        dest.writeString(this.bottomLabel);
        dest.writeByte(this.isShowMinMaxEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.valueFormatting);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. An enum int of -1 becomes null,
     * and any other value indexes values(), so reordering the FontSize or Shape constants changes
     * how stored parcels decode.
     */
    protected CytaLin(Parcel in) {
        super(in);
        this.rampColors = in.createTypedArray(Color.CREATOR);
        this.rampValues = in.createFloatArray();
        int tmpFontSize = in.readInt();
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        int tmpShape = in.readInt();
        this.shape = tmpShape == -1 ? null : Shape.values()[tmpShape];
        this.color = in.readParcelable(Color.class.getClassLoader());
        this.isDefaultColor = in.readByte() != 0;
        this.bottomLabel = in.readString();
        this.isShowMinMaxEnabled = in.readByte() != 0;
        this.valueFormatting = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances through the Parcel constructor.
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
