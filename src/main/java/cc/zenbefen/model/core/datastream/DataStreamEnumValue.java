/*
 * Represents one named choice of an enum-valued stream: an integer key, its text value, and an
 * optional icon and color. Static helpers copy arrays and look up entries by key or by value. Both
 * lookups return null for a null array or when nothing matches. Equality compares all four fields,
 * the hash uses only key and value, and the parcel form writes the fields in declaration order.
 */
package cc.zenbefen.model.core.datastream;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

public final class DataStreamEnumValue implements Parcelable {

    /**
     * Shared zero-length array that callers can reuse instead of allocating an empty one.
     */
    public static final DataStreamEnumValue[] EMPTY = new DataStreamEnumValue[0];

    /**
     * Returns null for null input. Otherwise returns a new array whose entries are fresh copies,
     * so editing a copy leaves the source untouched. A null entry throws NullPointerException.
     */
    public static DataStreamEnumValue[] clone(DataStreamEnumValue[] sourceValues) {
        if (sourceValues == null) {
            return null;
        }
        DataStreamEnumValue[] result = new DataStreamEnumValue[sourceValues.length];
        int index = 0;
        for (DataStreamEnumValue dataStreamEnumValue : sourceValues) {
            result[index++] = new DataStreamEnumValue(dataStreamEnumValue);
        }
        return result;
    }

    public static DataStreamEnumValue find(DataStreamEnumValue[] enumValues, int key) {
        if (enumValues == null) {
            return null;
        }
        // Returns the first entry with this key, so when keys repeat, later entries with the same
        // key are never found.
        for (DataStreamEnumValue enumValue : enumValues) {
            if (enumValue.getKey() == key) {
                return enumValue;
            }
        }
        return null;
    }

    public static DataStreamEnumValue find(DataStreamEnumValue[] enumValues, String value) {
        if (enumValues == null) {
            return null;
        }
        for (DataStreamEnumValue enumValue : enumValues) {
            // TextUtils.equals treats two nulls as equal, so a null value matches an entry whose
            // value is null.
            if (TextUtils.equals(enumValue.getValue(), value)) {
                return enumValue;
            }
        }
        return null;
    }

    private int key;
    private String value;
    private String icon;
    private String color;

    public DataStreamEnumValue() {
    }

    public DataStreamEnumValue(DataStreamEnumValue dataStreamEnumValue) {
        this.key = dataStreamEnumValue.key;
        this.value = dataStreamEnumValue.value;
        this.icon = dataStreamEnumValue.icon;
        this.color = dataStreamEnumValue.color;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DataStreamEnumValue.class != o.getClass()) return false;

        DataStreamEnumValue that = (DataStreamEnumValue) o;

        if (key != that.key) return false;
        if (!Objects.equals(value, that.value)) return false;
        if (!Objects.equals(icon, that.icon)) return false;
        return Objects.equals(color, that.color);
    }

    public String getColor() {
        return color;
    }

    public String getIcon() {
        return icon;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // Equal objects always agree on key and value, so hashing only these two fields stays
        // consistent with equals.
        int result = key;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DataStreamEnumValue{" +
                "key=" + key +
                ", value='" + value + '\'' +
                ", icon='" + icon + '\'' +
                ", color='" + color + '\'' +
                '}';
    }

    ///
    /// ############## Parcelable part ##############
    ///

    private DataStreamEnumValue(Parcel in) {
        // Must read in writeToParcel's order: key, value, icon, color.
        this.key = in.readInt();
        this.value = in.readString();
        this.icon = in.readString();
        this.color = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.key);
        dest.writeString(this.value);
        dest.writeString(this.icon);
        dest.writeString(this.color);
    }

    public static final Creator<DataStreamEnumValue> CREATOR = new Creator<DataStreamEnumValue>() {
        @Override
        public DataStreamEnumValue createFromParcel(Parcel source) {
            return new DataStreamEnumValue(source);
        }

        @Override
        public DataStreamEnumValue[] newArray(int size) {
            return new DataStreamEnumValue[size];
        }
    };
}
