/*
 * Adds a numeric min and max range, with defaults of 0 and 255, to single-pin widgets. The range
 * is copied, compared in equals and parcelled after the parent's fields. It can be set directly,
 * through the MIN and MAX properties, or from a data stream's value type when setDataStream runs
 * and the subclass hook allows it.
 */
package cc.zenbefen.model.core.widget;

import android.os.Parcel;

import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType;
import cc.zenbefen.model.core.datastream.datatype.IntValueType;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;

import app.util2.NumberParser;

public abstract class RangedOnePinWidget extends OnePinWidget {

    private double min = 0;

    private double max = 255;

    protected RangedOnePinWidget(WidgetType type) {
        super(type);
    }

    @Override
    public void copy(Widget from) {
        super.copy(from);
        // The range is copied only when the source is also ranged; otherwise the current bounds
        // are kept.
        if (from instanceof RangedOnePinWidget) {
            var newLayoutWidget = (RangedOnePinWidget) from;
            min = newLayoutWidget.min;
            max = newLayoutWidget.max;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        var that = (RangedOnePinWidget) o;
        // Double.compare treats two NaN bounds as equal and 0.0 and -0.0 as different, unlike ==.
        return Double.compare(that.min, min) == 0
                && Double.compare(that.max, max) == 0;
    }

    public double getMax() {
        return max;
    }

    public double getMin() {
        return min;
    }

    @Override
    public void setDataStream(ValueDataStream dataStream) {
        // The parent binding runs first. The range then comes from the stream's value type:
        // integer and double types supply their own bounds, and any other type or a null stream
        // falls back to 0 to 255.
        super.setDataStream(dataStream);
        if (isMinMaxFromSetDataStreamAllowed()) {
            if (dataStream == null) {
                min = 0;
                max = 255;
            } else {
                var valueType = dataStream.getValueType();
                if (valueType instanceof IntValueType intValueType) {
                    min = intValueType.getMin();
                    max = intValueType.getMax();
                } else if (valueType instanceof DoubleValueType doubleValueType) {
                    min = doubleValueType.getMin();
                    max = doubleValueType.getMax();
                } else {
                    min = 0;
                    max = 255;
                }
            }
        }
    }

    /**
     * Subclasses can return false to keep their configured range when a stream is attached.
     */
    protected boolean isMinMaxFromSetDataStreamAllowed() {
        return true;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void setMin(double min) {
        this.min = min;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        if (property == WidgetProperty.MAX) {
            // A parse result equal to Double.MIN_VALUE, the fallback passed in, leaves max
            // unchanged. The property still counts as handled, so true is returned either way.
            var maxValue = NumberParser.parseDouble(value, Double.MIN_VALUE);
            if (maxValue != Double.MIN_VALUE) {
                max = maxValue;
            }
            return true;
        } else if (property == WidgetProperty.MIN) {
            var minValue = NumberParser.parseDouble(value, Double.MIN_VALUE);
            if (minValue != Double.MIN_VALUE) {
                min = minValue;
            }
            return true;
        }
        // Any property other than MIN or MAX is passed to the parent.
        return super.setProperty(property, value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // min is written before max, the same order the Parcel constructor reads them.
        dest.writeDouble(this.min);
        dest.writeDouble(this.max);
    }

    protected RangedOnePinWidget(Parcel in) {
        super(in);
        this.min = in.readDouble();
        this.max = in.readDouble();
    }

}
