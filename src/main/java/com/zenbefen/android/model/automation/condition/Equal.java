/*
 * Single-value numeric condition of type EQ. The one-value parent class holds, compares, hashes
 * and parcels its Double operand.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class Equal extends BaseDoubleValueAutomationCondition {

    @Override
    public BaseAutomationCondition copy() {
        return new Equal(this);
    }

    public Equal() {
        super(ConditionType.EQ);
    }

    /**
     * this() sets the type to EQ before the operand is copied by reference from the source.
     */
    public Equal(Equal copy) {
        this();

        setValue(copy.getValue());
    }

    private Equal(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Equal> CREATOR
            = new Parcelable.Creator<Equal>() {
        @Override
        public Equal createFromParcel(Parcel source) {
            return new Equal(source);
        }

        @Override
        public Equal[] newArray(int size) {
            return new Equal[size];
        }
    };
}
