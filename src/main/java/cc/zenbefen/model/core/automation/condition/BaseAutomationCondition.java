/*
 * Root condition: holds a fixed ConditionType, parcels it as its ordinal and compares instances by
 * exact class plus type.
 */
package cc.zenbefen.model.core.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseAutomationCondition implements Parcelable {
    private final ConditionType type;

    public BaseAutomationCondition(ConditionType type) {
        this.type = type;
    }

    public ConditionType getType() {
        return type;
    }

    public boolean isRepeating() {
        return false;
    }

    public abstract BaseAutomationCondition copy();

    public void writeToParcel(Parcel dest, int flags) {
        // A null type becomes -1, which the Parcel constructor maps back to null.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseAutomationCondition that = (BaseAutomationCondition) o;

        return type == that.type;
    }

    @Override
    public int hashCode() {
        return type != null ? type.hashCode() : 0;
    }

    BaseAutomationCondition(Parcel in) {
        int tmpType = in.readInt();
        // Decoding by ordinal means reordering ConditionType constants changes what earlier
        // parcels read as; values outside the range, other than -1, throw.
        this.type = tmpType == -1 ? null : ConditionType.values()[tmpType];
    }
}
