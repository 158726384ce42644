/*
 * Describes a string value type whose default value is a String, tagged with DataType.STRING and
 * moved through a Parcel with readString and writeString.
 */
package cc.zenbefen.model.core.datastream.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.datastream.BaseValueType;
import cc.zenbefen.model.core.datastream.DataType;

public final class StringValueType extends BaseValueType<String> {

    public StringValueType() {
        super(DataType.STRING);
    }

    private StringValueType(Parcel in) {
        super(in);
    }

    @Override
    protected String readDefaultValue(Parcel in) {
        return in.readString();
    }

    @Override
    protected void writeDefaultValue(String defaultValue, Parcel dest, int flags) {
        // writeString accepts null and readString returns it, so a null default needs no presence
        // flag.
        dest.writeString(defaultValue);
    }

    @Override
    public BaseValueType<String> copy() {
        // With no copy constructor here, copy builds a fresh instance through the public
        // constructor and then sets the default, giving the same result as the other types' copy
        // constructors.
        BaseValueType<String> stringValueType = new StringValueType();
        stringValueType.setDefaultValue(this.getDefaultValue());
        return stringValueType;
    }

    @Override
    public String toString() {
        return "StringValueType{}";
    }

    public static final Parcelable.Creator<StringValueType> CREATOR = new Parcelable.Creator<StringValueType>() {
        @Override
        public StringValueType createFromParcel(Parcel in) {
            return new StringValueType(in);
        }

        @Override
        public StringValueType[] newArray(int size) {
            return new StringValueType[size];
        }
    };
}
