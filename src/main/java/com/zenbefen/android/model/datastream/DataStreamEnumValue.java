/*
 * One mapping entry for an enum-style stream, as returned by EnumDataStream.getMappings. It holds
 * an integer key with display text, an icon and a color, plus array helpers to look up an entry by
 * key and to deep-clone, and Parcelable support. The shown code sets fields only in the copy
 * constructor and the parcel constructor.
 */
package com.zenbefen.android.model.datastream;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class DataStreamEnumValue implements Parcelable {

    /**
     * A shared zero-length array; because it is empty it can be reused freely.
     */
    public static final DataStreamEnumValue[] EMPTY = new DataStreamEnumValue[0];

    /// enum key
    private int key;
    /// enum value
    private String value;
    /// icon
    private String icon;
    /// color
    private String color;

    public DataStreamEnumValue() {
    }

    /**
     * Constructs a new DataStreamEnumValue
     */
    public DataStreamEnumValue(DataStreamEnumValue src) {
        // src must be non-null; all four fields are taken from it.
        this.key = src.key;
        this.value = src.value;
        this.icon = src.icon;
        this.color = src.color;
    }

    //------------------------------------------------ Getters & Setters ----------------------------------------------------------------------------------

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

    public static DataStreamEnumValue find(DataStreamEnumValue[] array, int key) {
        // A null array yields null, as does a key with no match. The first entry with the key
        // wins: for keys 0, 1, 1 and key 1, the second element is returned. A null element throws
        // NullPointerException.
        if (array == null) return null;

        for (DataStreamEnumValue value : array) {
            if (value.getKey() == key) return value;
        }
        return null;
    }

    /**
     * Clones passed array
     *
     * @param src source array
     *
     * @return clone
     */
    public static DataStreamEnumValue[] clone(DataStreamEnumValue[] src) {
        // A null array gives null back. Each element goes through the copy constructor, so the
        // result shares no entries with src, and a null element throws NullPointerException.
        if (src == null) return null;

        DataStreamEnumValue[] clone = new DataStreamEnumValue[src.length];
        int index = 0;
        for (DataStreamEnumValue item : src) {
            clone[index] = new DataStreamEnumValue(item);
            index++;
        }
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DataStreamEnumValue that = (DataStreamEnumValue) o;
        // All four fields take part in equality.
        if (key != that.key) return false;
        if (!Objects.equals(value, that.value)) return false;
        if (!Objects.equals(icon, that.icon)) return false;
        return Objects.equals(color, that.color);
    }

    @Override
    public int hashCode() {
        // The hash uses only key and value, a subset of what equals compares, so equal entries
        // still hash alike.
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

    //------------ Parcelable ---------------------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order key, value, icon, color must match the private Parcel constructor.
        dest.writeInt(this.key);
        dest.writeString(this.value);
        dest.writeString(this.icon);
        dest.writeString(this.color);
    }

    private DataStreamEnumValue(Parcel in) {
        this.key = in.readInt();
        this.value = in.readString();
        this.icon = in.readString();
        this.color = in.readString();
    }

    /**
     * Because that constructor is private, this is the only way outside the class to rebuild an
     * entry from a parcel.
     */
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
