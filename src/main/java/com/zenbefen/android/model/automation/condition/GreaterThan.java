/*
 * Single-value numeric condition of type GT. The one-value parent stores and parcels its Double
 * operand.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class GreaterThan extends BaseDoubleValueAutomationCondition {

    @Override
    public BaseAutomationCondition copy() {
        return new GreaterThan(this);
    }

    public GreaterThan() {
        super(ConditionType.GT);
    }

    public GreaterThan(GreaterThan copy) {
        this();

        setValue(copy.getValue());
    }

    /**
     * Private, so instances are rebuilt from a Parcel only through CREATOR. super(in) reads the
     * type ordinal and then the value.
     */
    private GreaterThan(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<GreaterThan> CREATOR
            = new Parcelable.Creator<GreaterThan>() {
        @Override
        public GreaterThan createFromParcel(Parcel source) {
            return new GreaterThan(source);
        }

        @Override
        public GreaterThan[] newArray(int size) {
            return new GreaterThan[size];
        }
    };
}
