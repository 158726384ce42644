/*
 * Single-value numeric condition of type LTE. It is copied through its copy constructor and
 * rebuilt from a Parcel through CREATOR.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class LessThanOrEqual extends BaseDoubleValueAutomationCondition {

    @Override
    public BaseAutomationCondition copy() {
        return new LessThanOrEqual(this);
    }

    public LessThanOrEqual() {
        super(ConditionType.LTE);
    }

    /**
     * Starts from this() so the type is LTE, then takes the source's Double value. A null value
     * stays null.
     */
    public LessThanOrEqual(LessThanOrEqual copy) {
        this();

        setValue(copy.getValue());
    }

    private LessThanOrEqual(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LessThanOrEqual> CREATOR
            = new Parcelable.Creator<LessThanOrEqual>() {
        @Override
        public LessThanOrEqual createFromParcel(Parcel source) {
            return new LessThanOrEqual(source);
        }

        @Override
        public LessThanOrEqual[] newArray(int size) {
            return new LessThanOrEqual[size];
        }
    };
}
