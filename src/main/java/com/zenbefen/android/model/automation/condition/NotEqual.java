/*
 * Single-value numeric condition of type NEQ. The one-value parent handles the Double operand and
 * its parcelling.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class NotEqual extends BaseDoubleValueAutomationCondition {

    @Override
    public BaseAutomationCondition copy() {
        return new NotEqual(this);
    }

    public NotEqual() {
        super(ConditionType.NEQ);
    }

    public NotEqual(NotEqual copy) {
        this();

        setValue(copy.getValue());
    }

    /**
     * Reachable only through CREATOR. The parent reads the type ordinal and then the serialized
     * value, in the order they were written.
     */
    private NotEqual(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<NotEqual> CREATOR
            = new Parcelable.Creator<NotEqual>() {
        @Override
        public NotEqual createFromParcel(Parcel source) {
            return new NotEqual(source);
        }

        @Override
        public NotEqual[] newArray(int size) {
            return new NotEqual[size];
        }
    };
}
