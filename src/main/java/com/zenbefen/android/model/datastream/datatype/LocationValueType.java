/*
 * Describes a value type whose values are Strings tagged DataType.LOCATION. It has no settings of
 * its own, and CREATOR rebuilds it from a Parcel.
 */
package com.zenbefen.android.model.datastream.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataType;

public final class LocationValueType extends BaseValueType<String> {

    public LocationValueType() {
        super(DataType.LOCATION);
    }

    private LocationValueType(Parcel in) {
        // All parcel reading is left to BaseValueType, because this class adds no fields of its
        // own to write or read.
        super(in);
    }

    @Override
    public BaseValueType<String> copy() {
        // Builds a fresh instance through the public constructor instead of copying anything from
        // this one.
        return new LocationValueType();
    }

    public static final Parcelable.Creator<LocationValueType> CREATOR = new Parcelable.Creator<LocationValueType>() {
        @Override
        public LocationValueType createFromParcel(Parcel source) {
            return new LocationValueType(source);
        }

        @Override
        public LocationValueType[] newArray(int size) {
            return new LocationValueType[size];
        }
    };

}
