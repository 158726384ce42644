/*
 * Widget-side stream that adds enum mappings, a fallback value, a fallback color and a current
 * value on top of ValueDataStream. It can be built from a DataStream, taking the enum fields only
 * from an EnumDataStream, or copied from another WidgetDataStream. Static helpers copy whole
 * arrays and find an element by global id or by pin index and type. The Parcel form appends the
 * four fields after ValueDataStream's.
 */
package com.zenbefen.android.model.datastream;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.enums.PinType;

public class WidgetDataStream extends ValueDataStream {

    public static final WidgetDataStream[] EMPTY = new WidgetDataStream[0];

    /**
     * Left null by the no-arg and id/pin constructors, and by a DataStream constructor whose
     * source is not an EnumDataStream. The find methods iterate it directly, so it must be set
     * before they are called.
     */
    private DataStreamEnumValue[] mappings;
    private String fallbackValue;
    private String fallbackColor;
    private String value;

    public WidgetDataStream() {
        super();
    }

    public WidgetDataStream(int globalId, PinType pinType) {
        super(globalId, pinType);
    }

    public WidgetDataStream(DataStream dataStream) {
        // A DataStream is accepted by ValueDataStream's copy constructor, so units and the value
        // type come from there.
        super(dataStream);
        if (dataStream instanceof EnumDataStream) {
            this.mappings = DataStreamEnumValue.clone(((EnumDataStream) dataStream).getMappings());
            this.fallbackValue = ((EnumDataStream) dataStream).getFallbackValue();
            this.fallbackColor = ((EnumDataStream) dataStream).getFallbackColor();
        }
        // The value is copied from any DataStream source, not only from enum ones.
        this.value = dataStream.getValue();
    }

    public WidgetDataStream(WidgetDataStream source) {
        super(source);
        this.mappings = DataStreamEnumValue.clone(source.mappings);
        this.fallbackValue = source.fallbackValue;
        this.fallbackColor = source.fallbackColor;
        this.value = source.value;
    }

    public static WidgetDataStream[] copy(WidgetDataStream[] widgetDataStreams) {
        // Needs a non-null array with non-null elements. Each element is copied through the copy
        // constructor, so the result is the same length, e.g. 3 in gives 3 new streams.
        final int length = widgetDataStreams.length;
        WidgetDataStream[] newDataStreams = new WidgetDataStream[length];
        for (int i = 0; i < length; i++) {
            newDataStreams[i] = new WidgetDataStream(widgetDataStreams[i]);
        }
        return newDataStreams;
    }

    public static WidgetDataStream find(WidgetDataStream[] dataStreams, int globalId) {
        // A null array gives null. Otherwise the first element with a matching id wins.
        if (dataStreams == null) {
            return null;
        }
        for (WidgetDataStream dataStream : dataStreams) {
            if (dataStream.getId() == globalId) {
                return dataStream;
            }
        }
        return null;
    }

    public static WidgetDataStream find(WidgetDataStream[] dataStreams, int pin, PinType pinType) {
        if (dataStreams == null) {
            return null;
        }
        for (WidgetDataStream dataStream : dataStreams) {
            // Both the pin index and the pin type must match. For example, index 3 of one pin type
            // does not match index 3 of another.
            if (dataStream.getPinIndex() == pin && dataStream.getPinType() == pinType) {
                return dataStream;
            }
        }
        return null;
    }

    /* Enum mappings */

    public DataStreamEnumValue find(int key) {
        // Throws when mappings is null. Otherwise the first mapping with the key wins, and a
        // missing key gives null.
        for (DataStreamEnumValue dataStreamEnumValue : mappings) {
            if (dataStreamEnumValue.getKey() == key) {
                return dataStreamEnumValue;
            }
        }
        return null;
    }

    public DataStreamEnumValue find(String label) {
        for (DataStreamEnumValue dataStreamEnumValue : mappings) {
            // TextUtils.equals treats two nulls as equal, so find(null) matches the first mapping
            // with a null value.
            if (TextUtils.equals(label, dataStreamEnumValue.getValue())) {
                return dataStreamEnumValue;
            }
        }
        return null;
    }

    public String getFallbackColor() {
        return fallbackColor;
    }

    public String getFallbackValue() {
        return fallbackValue;
    }

    public DataStreamEnumValue[] getMappings() {
        return mappings;
    }

    /* Getters / Setter */

    public String getValue() {
        return value;
    }

    @Override
    public BaseValueType<?> getValueType() {
        return valueType;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /* Parcelable */

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Written after ValueDataStream's fields in this order: mappings, fallbackValue,
        // fallbackColor, value. A null mappings array is written as a marker and comes back as
        // null in the Parcel constructor.
        dest.writeTypedArray(mappings, flags);
        dest.writeString(this.fallbackValue);
        dest.writeString(this.fallbackColor);
        dest.writeString(this.value);
    }

    protected WidgetDataStream(Parcel in) {
        super(in);

        // Reads in the same order as writeToParcel.
        this.mappings = in.createTypedArray(DataStreamEnumValue.CREATOR);
        this.fallbackValue = in.readString();
        this.fallbackColor = in.readString();
        this.value = in.readString();
    }

    public static final Parcelable.Creator<WidgetDataStream> CREATOR = new Parcelable.Creator<WidgetDataStream>() {

        @Override
        public WidgetDataStream createFromParcel(Parcel source) {
            return new WidgetDataStream(source);
        }

        @Override
        public WidgetDataStream[] newArray(int size) {
            return new WidgetDataStream[size];
        }
    };
}
