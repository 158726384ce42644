/*
 * Root of the automation conditions. It stores a ConditionType, compares instances by exact class
 * and type, and parcels the type as its ordinal, with -1 standing for null.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseAutomationCondition implements Parcelable {

    private ConditionType type;

    public BaseAutomationCondition(ConditionType type) {
        this.type = type;
    }

    /**
     * Defaults to false; AnyValue and ValueChanged override it to return true.
     */
    public boolean isRepeating() {
        return false;
    }

    public abstract BaseAutomationCondition copy();

    public ConditionType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BaseAutomationCondition that = (BaseAutomationCondition) o;
        return type == that.type;
    }

    @Override
    public int hashCode() {
        return type != null ? type.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ordinal, so the reader's ConditionType order must match the writer's. For
        // example, BETWEEN travels as 8 and is read back as values()[8].
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    BaseAutomationCondition(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : ConditionType.values()[tmpType];
    }
}
