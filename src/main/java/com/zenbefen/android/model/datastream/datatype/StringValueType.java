/*
 * Describes a value type whose values are Strings tagged DataType.STRING. It has no settings of
 * its own, and CREATOR rebuilds it from a Parcel.
 */
package com.zenbefen.android.model.datastream.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataType;

public final class StringValueType extends BaseValueType<String> {

    public StringValueType() {
        super(DataType.STRING);
    }

    private StringValueType(Parcel in) {
        // All parcel reading is left to BaseValueType, because this class adds no fields of its
        // own to write or read.
        super(in);
    }

    @Override
    public BaseValueType<String> copy() {
        // Builds a fresh instance through the public constructor instead of copying from this one.
        return new StringValueType();
    }

    public static final Parcelable.Creator<StringValueType> CREATOR = new Parcelable.Creator<StringValueType>() {
        @Override
        public StringValueType createFromParcel(Parcel source) {
            return new StringValueType(source);
        }

        @Override
        public StringValueType[] newArray(int size) {
            return new StringValueType[size];
        }
    };

}
