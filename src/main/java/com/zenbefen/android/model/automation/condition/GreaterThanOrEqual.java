/*
 * Single-value numeric condition of type GTE. Its copy() goes through a copy constructor that
 * carries over the Double operand.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class GreaterThanOrEqual extends BaseDoubleValueAutomationCondition {

    @Override
    public BaseAutomationCondition copy() {
        return new GreaterThanOrEqual(this);
    }

    public GreaterThanOrEqual() {
        super(ConditionType.GTE);
    }

    /**
     * Copying through setValue keeps the new instance equal to the source, because equals compares
     * class, type and value.
     */
    public GreaterThanOrEqual(GreaterThanOrEqual copy) {
        this();

        setValue(copy.getValue());
    }

    private GreaterThanOrEqual(Parcel in) {
        super(in);
    }

    /**
     * Android looks this static field up to unparcel the class; newArray only allocates a typed
     * array.
     */
    public static final Parcelable.Creator<GreaterThanOrEqual> CREATOR
            = new Parcelable.Creator<GreaterThanOrEqual>() {
        @Override
        public GreaterThanOrEqual createFromParcel(Parcel source) {
            return new GreaterThanOrEqual(source);
        }

        @Override
        public GreaterThanOrEqual[] newArray(int size) {
            return new GreaterThanOrEqual[size];
        }
    };
}
