/*
 * Describes a location value type whose default value is a String, tagged with DataType.LOCATION;
 * the copy constructor carries over only that default.
 */
package cc.zenbefen.model.core.datastream.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.datastream.BaseValueType;
import cc.zenbefen.model.core.datastream.DataType;

public final class LocationValueType extends BaseValueType<String> {

    private LocationValueType(LocationValueType valueType) {
        super(DataType.LOCATION);
        this.setDefaultValue(valueType.getDefaultValue());
    }

    public LocationValueType() {
        super(DataType.LOCATION);
    }

    private LocationValueType(Parcel in) {
        super(in);
    }

    @Override
    protected String readDefaultValue(Parcel in) {
        // Parcel.readString returns null when writeString was given null, so a null default
        // survives the round trip without a separate flag, unlike the numeric types.
        return in.readString();
    }

    @Override
    protected void writeDefaultValue(String defaultValue, Parcel dest, int flags) {
        dest.writeString(defaultValue);
    }

    @Override
    public BaseValueType<String> copy() {
        // The new instance refers to the same String default; Strings are immutable, so the two
        // copies cannot diverge through it.
        return new LocationValueType(this);
    }

    @Override
    public String toString() {
        return "LocationValueType{}";
    }

    public static final Parcelable.Creator<LocationValueType> CREATOR = new Parcelable.Creator<LocationValueType>() {
        @Override
        public LocationValueType createFromParcel(Parcel in) {
            return new LocationValueType(in);
        }

        @Override
        public LocationValueType[] newArray(int size) {
            return new LocationValueType[size];
        }
    };
}
