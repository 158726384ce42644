/*
 * Extends DataStream with an array of enum mappings plus a fallback value and fallback color, and
 * looks up a mapping by integer key or by string value. An instance is built from another
 * DataStream, rebuilt from a Parcel, or refreshed through set, which also accepts a
 * WidgetDataStream as a source. The Parcel constructor must read fields in the exact order
 * writeToParcel writes them: superclass state, then mappings, fallbackValue, fallbackColor. equals
 * and hashCode both cover the mappings and the two fallback strings on top of the superclass
 * state.
 */
package cc.zenbefen.model.core.datastream;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

import java.util.Arrays;

public class EnumDataStream extends DataStream {
    public static final Parcelable.Creator<EnumDataStream> CREATOR = new Parcelable.Creator<>() {
        @Override
        public EnumDataStream[] newArray(int size) {
            return new EnumDataStream[size];
        }

        @Override
        public EnumDataStream createFromParcel(Parcel source) {
            return new EnumDataStream(source);
        }
    };
    /**
     * Starts as the shared empty array, so find on a fresh instance scans nothing and returns
     * null.
     */
    private DataStreamEnumValue[] mappings = DataStreamEnumValue.EMPTY;
    private String fallbackColor;
    private String fallbackValue;

    @SuppressWarnings("unused")
    public EnumDataStream() {
    }

    public EnumDataStream(DataStream datastream) {
        super(datastream);
        // Enum fields are taken only from an EnumDataStream source; any other source leaves empty
        // mappings and null fallbacks.
        if (datastream instanceof EnumDataStream) {
            EnumDataStream enumDataStream = (EnumDataStream)datastream;
            this.mappings = DataStreamEnumValue.clone(enumDataStream.getMappings());
            this.fallbackColor = enumDataStream.getFallbackColor();
            this.fallbackValue = enumDataStream.getFallbackValue();
        }
    }

    EnumDataStream(Parcel in) {
        super(in);
        // Must mirror writeToParcel's order; swapping the two string reads would silently exchange
        // fallbackValue and fallbackColor.
        this.mappings = in.createTypedArray(DataStreamEnumValue.CREATOR);
        this.fallbackValue = in.readString();
        this.fallbackColor = in.readString();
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
        EnumDataStream that = (EnumDataStream)o;
        // Arrays.equals compares mappings element by element, so two separately built arrays with
        // equal entries are equal.
        return Arrays.equals(mappings, that.mappings)
                && Objects.equals(fallbackValue, that.fallbackValue)
                && Objects.equals(fallbackColor, that.fallbackColor);
    }

    /**
     * Linear scan that returns the first mapping with this key, so with duplicate keys the earlier
     * entry wins; returns null when none match.
     */
    public DataStreamEnumValue find(int key) {
        for (DataStreamEnumValue mapping : mappings) {
            if (mapping.getKey() == key) {
                return mapping;
            }
        }
        return null;
    }

    public DataStreamEnumValue find(String value) {
        for (DataStreamEnumValue mapping : mappings) {
            // TextUtils.equals treats two nulls as equal, so a null value matches a mapping whose
            // value is null.
            if (TextUtils.equals(value, mapping.getValue())) {
                return mapping;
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

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, keeping equal instances' hashes equal.
        return Objects.hash(super.hashCode(), fallbackValue, fallbackColor) * 31 + Arrays.hashCode(mappings);
    }

    @Override
    public void set(BaseDataStream datastream) {
        // Superclass fields are copied first; the branches below replace only the enum-specific
        // state.
        super.set(datastream);
        if (datastream instanceof EnumDataStream) {
            EnumDataStream enumDataStream = (EnumDataStream)datastream;
            this.fallbackValue = enumDataStream.fallbackValue;
            this.fallbackColor = enumDataStream.fallbackColor;
            if (enumDataStream.mappings == null) {
                this.mappings = DataStreamEnumValue.EMPTY;
            } else {
                // Builds a fresh array and constructs each element anew from the source entry, so
                // the two streams never share one array.
                this.mappings = new DataStreamEnumValue[enumDataStream.mappings.length];
                for (int i = enumDataStream.mappings.length - 1; i >= 0; i--) {
                    this.mappings[i] = new DataStreamEnumValue(enumDataStream.mappings[i]);
                }
            }
        } else if (datastream instanceof WidgetDataStream) {
            WidgetDataStream widgetDataStream = (WidgetDataStream)datastream;
            this.fallbackValue = widgetDataStream.getFallbackValue();
            this.fallbackColor = widgetDataStream.getFallbackColor();
            if (widgetDataStream.getMappings() == null) {
                this.mappings = DataStreamEnumValue.EMPTY;
            } else {
                this.mappings = new DataStreamEnumValue[widgetDataStream.getMappings().length];
                for (int i = widgetDataStream.getMappings().length - 1; i >= 0; i--) {
                    this.mappings[i] = new DataStreamEnumValue(widgetDataStream.getMappings()[i]);
                }
            }
        } else {
            this.fallbackValue = null;
            this.fallbackColor = null;
            this.mappings = DataStreamEnumValue.EMPTY;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Write order here defines the read order in the Parcel constructor.
        dest.writeTypedArray(this.mappings, flags);
        dest.writeString(this.fallbackValue);
        dest.writeString(this.fallbackColor);
    }

}
