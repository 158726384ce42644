/*
 * Adds one Serializable operand to a condition and includes it, after the inherited type, in
 * equality, hashing and parcelling. The Parcel constructor reads the value right after the type
 * ordinal, matching writeToParcel.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;

import java.io.Serializable;

public abstract class BaseOneValueAutomationCondition<T extends Serializable>
        extends BaseAutomationCondition {

    private T value;

    BaseOneValueAutomationCondition(ConditionType type) {
        super(type);
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        BaseOneValueAutomationCondition that = (BaseOneValueAutomationCondition) o;

        // A null value matches only another null value. For example, two GreaterThan instances
        // holding 3.0 are equal, while one holding 3.0 and one holding null are not.
        return value != null ? value.equals(that.value) : that.value == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Result is 31 * typeHash + valueHash, with 0 for a null value.
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.value);
    }

    BaseOneValueAutomationCondition(Parcel in) {
        super(in);
        this.value = (T) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
