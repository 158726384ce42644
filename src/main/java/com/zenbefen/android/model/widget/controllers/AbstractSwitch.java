/*
 * Holds the on/off range shared by switch-style single-pin widgets and maps between a boolean
 * state and the widget's stored value. The range starts at 0 and 1. setDataStream refills it from
 * the attached stream's value type, and the setters can edit it. isStateOn and setStateOn pass the
 * stored value to SwitchStateUtils, and they add the widget's own low and high only when
 * overrideMinMax is set. copy, equals and the parcel pair all carry the same three fields.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;

import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import ee.FieldAlias;

import o9.SwitchStateUtils;

public abstract class AbstractSwitch extends OnePinWidget {

    public static final float DEFAULT_LOW = 0f;
    public static final float DEFAULT_HIGH = 1f;

    @FieldAlias(value = "min")
    private float low = DEFAULT_LOW;

    @FieldAlias(value = "max")
    private float high = DEFAULT_HIGH;

    /**
     * When true, isStateOn and setStateOn pass low and high on. When false, they call the shorter
     * SwitchStateUtils forms and the range is not used.
     */
    private boolean overrideMinMax;

    AbstractSwitch(WidgetType widgetType) {
        super(widgetType);
    }

    @Override
    public void clear() {
        super.clear();
        // The value is nulled after the superclass clear runs, whatever that reset left in place.
        setValue(null);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);

        // Only another switch supplies range fields. For any other widget type, just the
        // superclass part is copied.
        if (widget instanceof AbstractSwitch) {
            AbstractSwitch abstractSwitch = (AbstractSwitch) widget;
            this.low = abstractSwitch.low;
            this.high = abstractSwitch.high;
            this.overrideMinMax = abstractSwitch.overrideMinMax;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        AbstractSwitch that = (AbstractSwitch) o;

        // Float.compare makes NaN bounds equal to themselves and treats 0f and -0f as different.
        if (Float.compare(that.low, low) != 0) return false;
        if (Float.compare(that.high, high) != 0) return false;
        return overrideMinMax == that.overrideMinMax;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }

    @Override
    public boolean isChanged() {
        // An enabled override marks the widget changed even when low and high still hold their
        // defaults.
        return overrideMinMax || super.isChanged();
    }

    public boolean isOverrideMinMax() {
        return overrideMinMax;
    }

    public boolean isStateOn(ValueDataStream dataStream) {
        if (overrideMinMax) {
            return SwitchStateUtils.isOn(dataStream, getValue(), high, low);
        } else {
            return SwitchStateUtils.isOn(dataStream, getValue());
        }
    }

    /**
     * Sets attached pin DataStream and initializes min/max values from specified DataStream.
     */
    @Override
    public void setDataStream(ValueDataStream dataStream) {
        super.setDataStream(dataStream);

        // The range is reset on every call, even when overrideMinMax is true, so values set
        // through setLow and setHigh are replaced. A null stream, or a type that is neither int
        // nor double, gives 0 and 1. An int type with min 0 and max 255 gives low 0f and high
        // 255f.
        if (dataStream == null) {
            this.low = DEFAULT_LOW;
            this.high = DEFAULT_HIGH;
        } else {
            BaseValueType valueType = dataStream.getValueType();
            if (valueType instanceof IntValueType) {
                IntValueType intValueType = (IntValueType) valueType;
                this.low = intValueType.getMin();
                this.high = intValueType.getMax();
            } else if (valueType instanceof DoubleValueType) {
                DoubleValueType doubleValueType = (DoubleValueType) valueType;
                // Double bounds are narrowed to float, so very large or very precise limits lose
                // precision.
                this.low = (float) doubleValueType.getMin();
                this.high = (float) doubleValueType.getMax();
            } else {
                this.low = DEFAULT_LOW;
                this.high = DEFAULT_HIGH;
            }
        }
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public void setLow(float low) {
        this.low = low;
    }

    public void setOverrideMinMax(boolean overrideMinMax) {
        this.overrideMinMax = overrideMinMax;
    }

    public void setStateOn(ValueDataStream dataStream, boolean isOn) {
        // This mirrors isStateOn: the same flag picks which toValue overload computes the value to
        // store.
        setValue(overrideMinMax
                ? SwitchStateUtils.toValue(dataStream, isOn, high, low)
                : SwitchStateUtils.toValue(dataStream, isOn));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This order must match the Parcel constructor, which reads low, high and then the flag
        // after the superclass data.
        dest.writeFloat(this.low);
        dest.writeFloat(this.high);
        dest.writeInt(this.overrideMinMax ? 1 : 0);
    }

    protected AbstractSwitch(Parcel in) {
        super(in);
        this.low = in.readFloat();
        this.high = in.readFloat();
        // The flag is stored as an int, and only 1 reads back as true.
        this.overrideMinMax = in.readInt() == 1;
    }
}
