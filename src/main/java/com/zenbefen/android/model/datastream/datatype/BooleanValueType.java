/*
 * Describes a value type whose values are Booleans. Its only setting is the DataType.BOOLEAN tag
 * passed to BaseValueType, and CREATOR rebuilds it from a Parcel.
 */
package com.zenbefen.android.model.datastream.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataType;

public final class BooleanValueType extends BaseValueType<Boolean> {

    public BooleanValueType() {
        super(DataType.BOOLEAN);
    }

    private BooleanValueType(Parcel in) {
        // All parcel reading is left to BaseValueType, because this class adds no fields of its
        // own to write or read.
        super(in);
    }

    @Override
    public BaseValueType<Boolean> copy() {
        // Builds a fresh instance through the public constructor instead of copying anything from
        // this one.
        return new BooleanValueType();
    }

    public static final Parcelable.Creator<BooleanValueType> CREATOR = new Parcelable.Creator<BooleanValueType>() {
        @Override
        public BooleanValueType createFromParcel(Parcel source) {
            return new BooleanValueType(source);
        }

        @Override
        public BooleanValueType[] newArray(int size) {
            return new BooleanValueType[size];
        }
    };

}
