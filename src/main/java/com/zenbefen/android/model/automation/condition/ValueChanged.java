/*
 * Condition of type CHANGED that has no operand. Like AnyValue, it reports itself as repeating and
 * parcels only the inherited type.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class ValueChanged extends BaseNoValueAutomationCondition {

    @Override
    public boolean isRepeating() {
        return true;
    }

    /**
     * There is nothing to copy beyond the type the constructor sets, so a new instance already
     * equals this one.
     */
    @Override
    public BaseAutomationCondition copy() {
        return new ValueChanged();
    }

    public ValueChanged() {
        super(ConditionType.CHANGED);
    }

    private ValueChanged(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ValueChanged> CREATOR
            = new Parcelable.Creator<ValueChanged>() {
        @Override
        public ValueChanged createFromParcel(Parcel source) {
            return new ValueChanged(source);
        }

        @Override
        public ValueChanged[] newArray(int size) {
            return new ValueChanged[size];
        }
    };
}
