/*
 * Describes a value type whose values are Integers tagged DataType.ENUM. It has no settings of its
 * own, and CREATOR rebuilds it from a Parcel.
 */
package com.zenbefen.android.model.datastream.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataType;

public final class EnumValueType extends BaseValueType<Integer> {

    public EnumValueType() {
        super(DataType.ENUM);
    }

    private EnumValueType(Parcel in) {
        // All parcel reading is left to BaseValueType, because this class adds no fields of its
        // own.
        super(in);
    }

    @Override
    public BaseValueType<Integer> copy() {
        // Builds a fresh instance through the public constructor instead of copying anything from
        // this one.
        return new EnumValueType();
    }

    public static final Parcelable.Creator<EnumValueType> CREATOR = new Parcelable.Creator<EnumValueType>() {
        @Override
        public EnumValueType createFromParcel(Parcel source) {
            return new EnumValueType(source);
        }

        @Override
        public EnumValueType[] newArray(int size) {
            return new EnumValueType[size];
        }
    };

}
