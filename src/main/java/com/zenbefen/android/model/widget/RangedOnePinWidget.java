/*
 * Adds a numeric range and a range-mapping flag to a one-pin widget, defaulting to 0 to 255 with
 * mapping off. Binding a data stream resets the range from the stream's value type, integer or
 * double. It falls back to 0 to 255 when there is no stream or the value type is anything else.
 * The range fields are copied in copy, compared in equals and appended to the Parcel after the
 * one-pin fields.
 */
package com.zenbefen.android.model.widget;

import android.os.Parcel;

import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.enums.WidgetType;

/**
 * Widget with 1 pin and with min/max values.
 *
 */
public abstract class RangedOnePinWidget extends OnePinWidget {

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    private float min = 0;
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    private float max = 255;
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    private boolean rangeMappingOn;

    /**
     * Package-private, so only subclasses in this package can build from a WidgetType through this
     * constructor.
     */
    RangedOnePinWidget(WidgetType type) {
        super(type);
    }

    /**************************************************
     * Copy
     **************************************************/

    @Override
    public void copy(Widget w) {
        super.copy(w);

        if (w instanceof RangedOnePinWidget) {
            RangedOnePinWidget pinWidget = (RangedOnePinWidget) w;
            this.min = pinWidget.min;
            this.max = pinWidget.max;
            this.rangeMappingOn = pinWidget.rangeMappingOn;
        }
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

        RangedOnePinWidget that = (RangedOnePinWidget) o;

        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Float.compare(that.min, min) != 0) {
            return false;
        }
        if (Float.compare(that.max, max) != 0) {
            return false;
        }
        return rangeMappingOn == that.rangeMappingOn;
    }

    /**************************************************
     * Content
     **************************************************/

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public boolean isRangeMappingOn() {
        return rangeMappingOn;
    }

    @Override
    public void setDataStream(ValueDataStream dataStream) {
        super.setDataStream(dataStream);

        // Runs after the superclass has rebound the pin. A non-null stream whose id is 0 or below
        // still has its value type read here, even though the pin was unbound.
        if (dataStream == null) {
            min = 0;
            max = 255;
        } else {
            BaseValueType valueType = dataStream.getValueType();
            if (valueType instanceof IntValueType) {
                IntValueType intValueType = (IntValueType) valueType;
                min = intValueType.getMin();
                max = intValueType.getMax();
            } else if (valueType instanceof DoubleValueType) {
                DoubleValueType doubleValueType = (DoubleValueType) valueType;
                // Doubles are narrowed to float; for example, min -1.5 and max 100.25 keep their
                // values exactly, while values that need more precision than float has are
                // rounded.
                min = (float) doubleValueType.getMin();
                max = (float) doubleValueType.getMax();
            } else {
                // Any other value type, including a null one, falls back to 0 to 255.
                min = 0;
                max = 255;
            }
        }
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public void setRangeMappingOn(boolean rangeMappingOn) {
        this.rangeMappingOn = rangeMappingOn;
    }

    /**************************************************
     * Parcelable
     **************************************************/

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order min, max, then the flag as one byte must match the Parcel constructor below.
        dest.writeFloat(this.min);
        dest.writeFloat(this.max);
        dest.writeByte(this.rangeMappingOn ? (byte) 1 : (byte) 0);
    }

    protected RangedOnePinWidget(Parcel in) {
        super(in);
        this.min = in.readFloat();
        this.max = in.readFloat();
        this.rangeMappingOn = in.readByte() != 0;
    }

}
