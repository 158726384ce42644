/*
 * Condition of type ANY that has no operand, reports itself as repeating, and parcels only the
 * inherited condition type.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class AnyValue extends BaseNoValueAutomationCondition {

    @Override
    public boolean isRepeating() {
        return true;
    }

    /**
     * There are no fields to copy, so a fresh instance already equals this one under the base
     * equals, which compares class and type.
     */
    @Override
    public BaseAutomationCondition copy() {
        return new AnyValue();
    }

    public AnyValue() {
        super(ConditionType.ANY);
    }

    private AnyValue(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<AnyValue> CREATOR
            = new Parcelable.Creator<AnyValue>() {
        @Override
        public AnyValue createFromParcel(Parcel source) {
            return new AnyValue(source);
        }

        @Override
        public AnyValue[] newArray(int size) {
            return new AnyValue[size];
        }
    };
}
