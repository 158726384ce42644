/*
 * Data stream for enum values, holding key/value mappings plus a fallback value and color. The
 * constructor and set copy these from another stream, but only when that stream is also an
 * EnumDataStream. Otherwise they are cleared. The find methods scan the mappings, and the Parcel
 * constructor must read the fields in the order writeToParcel writes them after the superclass
 * fields.
 */
package com.zenbefen.android.model.datastream;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class EnumDataStream extends DataStream {

    public static final Parcelable.Creator<EnumDataStream> CREATOR = new Parcelable.Creator<EnumDataStream>() {

        @Override
        public EnumDataStream createFromParcel(Parcel source) {
            return new EnumDataStream(source);
        }

        @Override
        public EnumDataStream[] newArray(int size) {
            return new EnumDataStream[size];
        }
    };

    /**
     * Starts as the shared EMPTY array, so the find methods on a new instance loop zero times and
     * return null.
     */
    private DataStreamEnumValue[] mappings = DataStreamEnumValue.EMPTY;
    private String fallbackValue;
    private String fallbackColor;

    public EnumDataStream() {
        super();
    }

    /**
     * Only an EnumDataStream source brings mappings and fallbacks. Any other source leaves EMPTY
     * mappings and null fallbacks.
     */
    public EnumDataStream(DataStream source) {
        super(source);
        if (source instanceof EnumDataStream) {
            EnumDataStream enumSource = (EnumDataStream) source;
            this.mappings       = DataStreamEnumValue.clone(enumSource.getMappings());
            this.fallbackColor  = enumSource.getFallbackColor();
            this.fallbackValue  = enumSource.getFallbackValue();
        }
    }

    /* Mapping */

    public DataStreamEnumValue find(int key) {
        // Linear scan where the first mapping with the key wins. A later duplicate key is never
        // returned, and a missing key gives null.
        for (DataStreamEnumValue dataStreamEnumValue : mappings) {
            if (dataStreamEnumValue.getKey() == key) {
                return dataStreamEnumValue;
            }
        }
        return null;
    }

    public DataStreamEnumValue find(String label) {
        for (DataStreamEnumValue dataStreamEnumValue : mappings) {
            // TextUtils.equals counts two nulls as equal, so find(null) returns the first mapping
            // whose value is null.
            if (TextUtils.equals(label, dataStreamEnumValue.getValue())) {
                return dataStreamEnumValue;
            }
        }
        return null;
    }

    /* Fallback */

    public String getFallbackColor() {
        return fallbackColor;
    }

    public String getFallbackValue() {
        return fallbackValue;
    }

    public DataStreamEnumValue[] getMappings() {
        // Returns the internal array itself, not a copy.
        return mappings;
    }

    @Override
    public void set(BaseDataStream baseDataStream) {
        super.set(baseDataStream);

        // Clears the enum state when the source is not an EnumDataStream, so stale mappings from
        // an earlier source don't survive.
        if (baseDataStream instanceof EnumDataStream) {
            final EnumDataStream enumDataStream = (EnumDataStream) baseDataStream;
            this.fallbackValue = enumDataStream.fallbackValue;
            this.fallbackColor = enumDataStream.fallbackColor;

            final DataStreamEnumValue[] mappingsSource = enumDataStream.mappings;
            // A null source array becomes EMPTY, which keeps the find loops from failing on null.
            if (mappingsSource == null) {
                this.mappings = DataStreamEnumValue.EMPTY;
            } else {
                this.mappings = new DataStreamEnumValue[mappingsSource.length];
                // Walks the array backwards but writes index i into index i, so the mapping order
                // is kept, e.g. source [a,b] gives copies [a',b'].
                for (int i = enumDataStream.mappings.length - 1 ; i >= 0; i--) {
                    this.mappings[i] = new DataStreamEnumValue(enumDataStream.mappings[i]);
                }
            }
        } else {
            this.fallbackValue = null;
            this.fallbackColor = null;
            this.mappings = DataStreamEnumValue.EMPTY;
        }
    }

    /* Parcelable */

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Written after the superclass fields in this order: mappings, fallbackValue,
        // fallbackColor. The Parcel constructor reads them back in the same order.
        dest.writeTypedArray(mappings, flags);
        dest.writeString(this.fallbackValue);
        dest.writeString(this.fallbackColor);
    }

    EnumDataStream(Parcel in) {
        super(in);

        // A null array written by writeTypedArray comes back as null here, not EMPTY.
        this.mappings = in.createTypedArray(DataStreamEnumValue.CREATOR);
        this.fallbackValue = in.readString();
        this.fallbackColor = in.readString();
    }
}
