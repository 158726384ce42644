/*
 * Single-value numeric condition of type LT. The parent class holds the Double operand and handles
 * equality, hashing and parcelling.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class LessThan extends BaseDoubleValueAutomationCondition {

    /**
     * Returns a new LessThan through the copy constructor, so changing the copy's value leaves
     * this instance untouched.
     */
    @Override
    public BaseAutomationCondition copy() {
        return new LessThan(this);
    }

    public LessThan() {
        super(ConditionType.LT);
    }

    public LessThan(LessThan copy) {
        this();

        setValue(copy.getValue());
    }

    private LessThan(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LessThan> CREATOR
            = new Parcelable.Creator<LessThan>() {
        @Override
        public LessThan createFromParcel(Parcel source) {
            return new LessThan(source);
        }

        @Override
        public LessThan[] newArray(int size) {
            return new LessThan[size];
        }
    };
}
