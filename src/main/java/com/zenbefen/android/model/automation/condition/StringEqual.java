/*
 * Text condition of type STR_EQUAL that holds one String operand through the one-value parent,
 * which also parcels it as a Serializable.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringEqual extends BaseOneValueAutomationCondition<String> {

    @Override
    public BaseAutomationCondition copy() {
        return new StringEqual(this);
    }

    public StringEqual() {
        super(ConditionType.STR_EQUAL);
    }

    /**
     * Shares the source's String reference. Strings are immutable, so later setValue calls on
     * either object do not affect the other.
     */
    public StringEqual(StringEqual copy) {
        this();

        setValue(copy.getValue());
    }

    private StringEqual(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<StringEqual> CREATOR
            = new Parcelable.Creator<StringEqual>() {
        @Override
        public StringEqual createFromParcel(Parcel source) {
            return new StringEqual(source);
        }

        @Override
        public StringEqual[] newArray(int size) {
            return new StringEqual[size];
        }
    };
}
