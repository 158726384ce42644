/*
 * Models a one-pin on/off control with bounds low and high, stored in JSON as "min" and "max".
 * Unless overrideMinMax is set, setDataStream replaces the bounds with those of the stream's int
 * or double value type, or else with 0 and 1. With the override set, the user's bounds are kept
 * and are also handed to ButtonSwitchValueHelper when the on state is set or read. Optional
 * analytics settings travel with copy, equals and the parcel, and either an analytics object or
 * the override flag marks the widget as changed.
 */
package cc.zenbefen.model.core.widget.controllers;

import android.os.Parcel;

import cc.zenbefen.model.core.datastream.BaseValueType;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType;
import cc.zenbefen.model.core.datastream.datatype.IntValueType;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ButtonOrSwitchAnalyticsWidget;
import cc.zenbefen.model.core.widget.OnePinWidget;
import cc.zenbefen.model.core.widget.OverrideMinMaxWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics.ButtonOrSwitchAnalytics;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;
import cc.zenbefen.model.utils.widget.ButtonSwitchValueHelper;

import com.google.gson.annotations.SerializedName;

import io.gsonfire.annotations.ExcludeByValue;

import java.util.Objects;

import app.util2.NumberParser;

public abstract class AbstractSwitch extends OnePinWidget
        implements ButtonOrSwitchAnalyticsWidget, OverrideMinMaxWidget {

    /**
     * These bounds apply when there is no data stream or its value type is neither int nor double,
     * and they are also the field defaults.
     */
    public static final int DEFAULT_LOW = 0;
    public static final int DEFAULT_HIGH = 1;

    @SerializedName("min")
    private double low = DEFAULT_LOW;
    @SerializedName("max")
    private double high = DEFAULT_HIGH;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean overrideMinMax;

    private ButtonOrSwitchAnalytics analytics;

    AbstractSwitch(WidgetType type) {
        super(type);
    }

    @Override
    public void clear() {
        super.clear();
        // After the superclass reset, the stored pin value is cleared to null, so no on/off state
        // survives a clear.
        setValue(null);
    }

    @Override
    public void copy(Widget fromWidget) {
        super.copy(fromWidget);
        if (fromWidget instanceof AbstractSwitch) {
            AbstractSwitch abstractSwitch = (AbstractSwitch) fromWidget;

            this.low = abstractSwitch.low;
            this.high = abstractSwitch.high;
            this.overrideMinMax = abstractSwitch.overrideMinMax;
            // Analytics is rebuilt from its four getters into a new object, so the copy does not
            // hold the source's instance; a null source gives a null copy.
            if (abstractSwitch.analytics == null) {
                this.analytics = null;
            } else {
                this.analytics = new ButtonOrSwitchAnalytics(
                        abstractSwitch.analytics.getEnabled(),
                        abstractSwitch.analytics.getTitle(),
                        abstractSwitch.analytics.getTitleOn(),
                        abstractSwitch.analytics.getTitleOff());
            }
        }
    }

    public double getLow() {
        return low;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    @Override
    public boolean isOverrideMinMax() {
        return overrideMinMax;
    }

    public void setOverrideMinMax(boolean overrideMinMax) {
        this.overrideMinMax = overrideMinMax;
    }

    @Override
    public boolean isChanged() {
        if (overrideMinMax) {
            return true;
        }
        // Any analytics object counts as a change, even one whose enabled flag is false.
        if (analytics != null) {
            return true;
        }
        return super.isChanged();
    }

    @Override
    public double getOverrideMin() {
        return low;
    }

    @Override
    public double getOverrideMax() {
        return high;
    }

    @Override
    public void setDataStream(ValueDataStream dataStream) {
        super.setDataStream(dataStream);
        // With overrideMinMax set, a new data stream leaves low and high alone. Without it, an
        // IntValueType with min 0 and max 255 gives low 0 and high 255, while a null stream or any
        // other value type resets the bounds to 0 and 1.
        if (!this.overrideMinMax) {
            if (dataStream == null) {
                this.low = DEFAULT_LOW;
                this.high = DEFAULT_HIGH;
            } else {
                BaseValueType valueType = dataStream.getValueType();
                if (valueType instanceof IntValueType) {
                    IntValueType intType = (IntValueType) valueType;
                    this.low = intType.getMin();
                    this.high = intType.getMax();
                } else if (valueType instanceof DoubleValueType) {
                    DoubleValueType doubleType = (DoubleValueType) valueType;
                    this.low = doubleType.getMin();
                    this.high = doubleType.getMax();
                } else {
                    this.low = DEFAULT_LOW;
                    this.high = DEFAULT_HIGH;
                }
            }
        }
    }

    public void setStateOn(ValueDataStream valueDataStream, boolean stateOn) {
        // The override branch passes high before low; the other branch gives the helper only the
        // stream and the requested state.
        setValue(
                overrideMinMax ? ButtonSwitchValueHelper.getStateOn(valueDataStream, stateOn, high, low)
                        : ButtonSwitchValueHelper.getStateOn(valueDataStream, stateOn)
        );
    }

    public boolean isStateOn(ValueDataStream valueDataStream) {
        return overrideMinMax ? ButtonSwitchValueHelper.isStateOn(valueDataStream, getValue(), high, low)
                : ButtonSwitchValueHelper.isStateOn(valueDataStream, getValue());
    }

    @Override
    public void setAnalytics(ButtonOrSwitchAnalytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public ButtonOrSwitchAnalytics getAnalytics() {
        return this.analytics;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass() comparison keeps different switch subclasses from comparing equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        AbstractSwitch that = (AbstractSwitch) o;
        return Double.compare(that.low, low) == 0 &&
                Double.compare(that.high, high) == 0 &&
                overrideMinMax == that.overrideMinMax &&
                Objects.equals(analytics, that.analytics);
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        if (property == WidgetProperty.MAX) {
            // Double.MIN_VALUE, the smallest positive double, serves as the marker for an unparsed
            // value. Only a different result replaces high, and the property still counts as
            // handled.
            double val = NumberParser.parseDouble(value, Double.MIN_VALUE);
            if (val != Double.MIN_VALUE) {
                setHigh(val);
            }
            return true;
        } else if (property == WidgetProperty.MIN) {
            double val = NumberParser.parseDouble(value, Double.MIN_VALUE);
            if (val != Double.MIN_VALUE) {
                setLow(val);
            }
            return true;
        }
        return super.setProperty(property, value);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeDouble(low);
        parcel.writeDouble(high);
        // The order here must match the Parcel constructor. The flag travels as an int, 1 for true
        // and 0 for false, and a null analytics is written and read back as null.
        parcel.writeInt(overrideMinMax ? 1 : 0);
        parcel.writeParcelable(analytics, i);
    }

    protected AbstractSwitch(Parcel src) {
        super(src);
        this.low = src.readDouble();
        this.high = src.readDouble();
        this.overrideMinMax = src.readInt() == 1;
        this.analytics = src.readParcelable(ButtonOrSwitchAnalytics.class.getClassLoader());
    }

}
