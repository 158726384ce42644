/*
 * Text condition of type STR_NOT_EQUAL that holds one String operand through the one-value parent.
 * The parent compares, hashes and parcels the operand after the type.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public class StringNotEqual extends BaseOneValueAutomationCondition<String> {

    @Override
    public BaseAutomationCondition copy() {
        return new StringNotEqual(this);
    }

    public StringNotEqual() {
        super(ConditionType.STR_NOT_EQUAL);
    }

    /**
     * this() fixes the type to STR_NOT_EQUAL before the value is copied; a null source value
     * yields a null copy.
     */
    public StringNotEqual(StringNotEqual copy) {
        this();

        setValue(copy.getValue());
    }

    private StringNotEqual(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<StringNotEqual> CREATOR
            = new Parcelable.Creator<StringNotEqual>() {
        @Override
        public StringNotEqual createFromParcel(Parcel source) {
            return new StringNotEqual(source);
        }

        @Override
        public StringNotEqual[] newArray(int size) {
            return new StringNotEqual[size];
        }
    };
}
