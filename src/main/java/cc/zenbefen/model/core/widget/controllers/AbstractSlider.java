/*
 * Slider model built on a colored, ranged, single-pin widget. It adds a write frequency, a
 * send-on-release mode, fraction digits, value display and alignment, an override of the min/max
 * range, and a theme color. When the override is on, the progress maximum and value are computed
 * from the widget's own min and max clamped into the data stream's range. setDataStream recomputes
 * the fraction digits from the stream's value type. postProcessGson repairs the theme color after
 * JSON loading. The Parcel constructor and writeToParcel share a fixed field order after the
 * superclass fields.
 */
package cc.zenbefen.model.core.widget.controllers;

import io.gsonfire.annotations.ExcludeByValue;
import io.gsonfire.annotations.PostDeserialize;

import android.graphics.Color;
import android.os.Parcel;

import androidx.annotation.Keep;
import androidx.core.graphics.ColorUtils;

import app.util2.ParcelUtils;
import cc.zenbefen.model.core.datastream.BaseValueType;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType;
import cc.zenbefen.model.core.enums.TextAlignment;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorRangedOnePinWidget;
import cc.zenbefen.model.core.widget.OverrideMinMaxWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.ThemeColorWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.WriteFrequencyWidget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;
import cc.zenbefen.model.utils.widget.RangeValueHelper;

import java.util.Objects;

@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class AbstractSlider extends ColorRangedOnePinWidget
        implements WriteFrequencyWidget,
        OverrideMinMaxWidget,
        ThemeColorWidget {

    // Set to DEFAULT_FREQUENCY (100) by init and carried by copy, equals and the parcel.
    private int frequency;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean sendOnReleaseOn;

    // Overwritten by setDataStream from the stream's decimal format, so a value set directly lasts
    // only until the next data stream is assigned.
    @Deprecated
    private int maximumFractionDigits = Widget.FRACTION_DISABLED;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean showValueOn;

    // Null is allowed and is reported as LEFT by getValueAlignment.
    private TextAlignment valueAlignment;

    // Exposed to the superclass, inverted, through isMinMaxFromSetDataStreamAllowed, and it
    // selects the clamped range path in the progress methods.
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean overrideMinMax;

    // Can become null when the parcel holds null, or after JSON loading until postProcessGson
    // replaces it.
    private ThemeColor themeColor = new ThemeColor();

    protected AbstractSlider(WidgetType type) {
        super(type);
        // New sliders start white before init runs.
        this.setColor(Color.WHITE);
    }

    protected AbstractSlider(Parcel in) {
        super(in);
        this.sendOnReleaseOn = ParcelUtils.readBoolean(in);
        this.frequency = in.readInt();
        this.maximumFractionDigits = in.readInt();
        this.showValueOn = ParcelUtils.readBoolean(in);

        final int valueAlignmentId = in.readInt();
        // Unlike the base widget, an ordinal outside the enum does not throw here; it becomes
        // null, as -1 does.
        if (valueAlignmentId >= 0 && valueAlignmentId < TextAlignment.values().length) {
            this.valueAlignment = TextAlignment.values()[valueAlignmentId];
        } else {
            this.valueAlignment = null;
        }

        this.overrideMinMax = ParcelUtils.readBoolean(in);
        // readParcelable can return null, so themeColor may be null after unparcelling.
        this.themeColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }

    @Override
    public void init() {
        super.init();
        // New sliders send on release and use the default frequency.
        setSendOnReleaseOn(true);
        setFrequency(WriteFrequencyWidget.DEFAULT_FREQUENCY);
    }

    @Override
    public void copy(Widget from) {
        super.copy(from);
        if (from instanceof AbstractSlider) {
            AbstractSlider fromSlider = (AbstractSlider) from;
            this.sendOnReleaseOn = fromSlider.sendOnReleaseOn;
            this.frequency = fromSlider.frequency;
            this.maximumFractionDigits = fromSlider.maximumFractionDigits;
            this.valueAlignment = fromSlider.valueAlignment;
            this.showValueOn = fromSlider.showValueOn;
            this.overrideMinMax = fromSlider.overrideMinMax;
            // Cloned so the copies do not share one mutable ThemeColor.
            this.themeColor = ThemeColor.clone(fromSlider.themeColor);
        }
    }

    @Override
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    @Override
    protected boolean isMinMaxFromSetDataStreamAllowed() {
        return !overrideMinMax;
    }

    public void setOverrideMinMax(boolean overrideMinMax) {
        this.overrideMinMax = overrideMinMax;
    }

    public boolean isSendOnReleaseOn() {
        return sendOnReleaseOn;
    }

    public void setSendOnReleaseOn(boolean sendOnReleaseOn) {
        this.sendOnReleaseOn = sendOnReleaseOn;
    }

    // With the override off, the data stream's range decides the result. With it on, the widget's
    // min and max are clamped into the stream's range. If the two ranges do not overlap at all,
    // the stream's range is used. For example, a widget at 0..100 with a stream at 10..50 uses
    // 10..50, while a widget at 0..5 with that stream also falls back to the stream because 5 <
    // 10.
    public double getProgressMax(ValueDataStream dataStream) {
        if (overrideMinMax) {
            //will override min and max only if Override widget range is enabled.
            //SHOULD NOT happen
            if (dataStream == null) {
                return RangeValueHelper.getProgressMax(getMax(), getMin());
            }

            //If MIN and MAX are higher or lower than allowed max and min from dataStream
            //just set max to dataStream max.
            if (getMax() < dataStream.getWidgetMin() || getMin() > dataStream.getWidgetMax()) {
                return RangeValueHelper.getProgressMax(dataStream);
            }

            //try to apply min and max if possible
            final double min = Math.max(Math.min(getMin(), dataStream.getWidgetMax()), dataStream.getWidgetMin());
            final double max = Math.max(Math.min(getMax(), dataStream.getWidgetMax()), dataStream.getWidgetMin());
            return RangeValueHelper.getProgressMax(max, min);
        } else {
            return RangeValueHelper.getProgressMax(dataStream);
        }
    }

    // Chooses the range exactly as getProgressMax does, so the value and the maximum agree; change
    // both together.
    public double getProgressValue(ValueDataStream dataStream) {
        if (overrideMinMax) {
            //will override min and max only if Override widget range is enabled.
            //SHOULD NOT happen
            if (dataStream == null) {
                return RangeValueHelper.getProgressValue(getValue(), getMax(), getMin());
            }

            //If MIN and MAX are higher or lower than allowed max and min from dataStream
            //just set max to dataStream max.
            if (getMax() < dataStream.getWidgetMin() || getMin() > dataStream.getWidgetMax()) {
                return RangeValueHelper.getProgressValue(dataStream, getValue());
            }

            //try to apply min and max if possible
            final double min = Math.max(Math.min(getMin(), dataStream.getWidgetMax()), dataStream.getWidgetMin());
            final double max = Math.max(Math.min(getMax(), dataStream.getWidgetMax()), dataStream.getWidgetMin());
            return RangeValueHelper.getProgressValue(getValue(), max, min);
        } else {
            return RangeValueHelper.getProgressValue(dataStream, getValue());
        }
    }

    @Override
    public double getOverrideMax() {
        // The override bounds are simply the widget's own stored min and max.
        return getMax();
    }

    @Override
    public double getOverrideMin() {
        return getMin();
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    @Override
    public void setDataStream(ValueDataStream dataStream) {
        // The superclass runs first, then the fraction digits are derived. A DoubleValueType
        // supplies its digits after the decimal point, while any other value type, or no stream at
        // all, gives 0.
        super.setDataStream(dataStream);
        if (dataStream == null) {
            this.maximumFractionDigits = 0;
        } else {
            BaseValueType valueType = dataStream.getValueType();
            if (valueType instanceof DoubleValueType) {
                DoubleValueType doubleValueType = (DoubleValueType) valueType;
                this.maximumFractionDigits = doubleValueType.getDecimalsFormat().getDigitsAfterZero();
            } else {
                this.maximumFractionDigits = 0;
            }
        }
    }

    public int getMaximumFractionDigits() {
        return maximumFractionDigits;
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    public boolean isShowValueOn() {
        return showValueOn;
    }

    public void setShowValueOn(boolean showValueOn) {
        this.showValueOn = showValueOn;
    }

    @PostDeserialize
    @Keep
    public void postProcessGson() {
        if (themeColor == null) {
            themeColor = new ThemeColor();
        }

        if (themeColor.isEmpty()) {
            themeColor.setColor(getColor());
        }
    }

    public void setValueAlignment(TextAlignment valueAlignment) {
        this.valueAlignment = valueAlignment;
    }

    public TextAlignment getValueAlignment() {
        return valueAlignment == null ? TextAlignment.LEFT : valueAlignment;
    }

    @Override
    public boolean isOverrideMinMax() {
        return overrideMinMax;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        // Same parsing rule as Widget: a bad string keeps the color, and any alpha is forced to
        // 255. The light and dark theme values receive the string only when it parsed.
        if (property == WidgetProperty.COLOR) {
            int colorFromProperty = getColor();
            boolean isValidColor = true;
            try {
                colorFromProperty = Color.parseColor(propertyValue);
            } catch (IllegalArgumentException e) {
                isValidColor = false;
            }

            if (isValidColor && Color.alpha(colorFromProperty) < 255) {
                colorFromProperty = ColorUtils.setAlphaComponent(colorFromProperty, 255);
            }

            // When parsing fails, this rewrites the current color, and the method still returns
            // true.
            this.setColor(colorFromProperty);
            if (isValidColor) {
                themeColor.setLight(propertyValue);
                themeColor.setDark(propertyValue);
            }
            return true;
        } else {
            return super.setProperty(property, propertyValue);
        }
    }

    @Override
    public boolean isChanged() {
        // Only a slider that sends on release and does not override its range defers to the
        // label-based check; any other setting counts as changed.
        if (isSendOnReleaseOn() && !overrideMinMax) {
            return super.isChanged();
        }
        return true;
    }

    @Override
    public ThemeColor getThemeColor() {
        return themeColor;
    }

    @Override
    public void setThemeColor(ThemeColor themeColor) {
        this.themeColor = themeColor;
    }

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
        AbstractSlider that = (AbstractSlider) o;
        return sendOnReleaseOn == that.sendOnReleaseOn
                && frequency == that.frequency
                && showValueOn == that.showValueOn
                && valueAlignment == that.valueAlignment
                && maximumFractionDigits == that.maximumFractionDigits
                && overrideMinMax == that.overrideMinMax
                && Objects.equals(themeColor, that.themeColor);
    }

    //-----------------------------
    //       Parcelable
    // ----------------------------

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes must stay in the same order as the reads in the Parcel constructor.
        super.writeToParcel(dest, flags);
        ParcelUtils.writeBoolean(dest, sendOnReleaseOn);
        dest.writeInt(frequency);
        dest.writeInt(maximumFractionDigits);
        ParcelUtils.writeBoolean(dest, showValueOn);

        if (valueAlignment == null) {
            // -1 is outside the enum's range, so the constructor reads it back as null.
            dest.writeInt(-1);
        } else {
            dest.writeInt(valueAlignment.ordinal());
        }

        ParcelUtils.writeBoolean(dest, overrideMinMax);
        dest.writeParcelable(themeColor, flags);
    }

}
