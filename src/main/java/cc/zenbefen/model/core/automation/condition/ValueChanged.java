/*
 * CHANGED condition with no operand that reports itself as repeating; its parcels hold only the
 * type ordinal.
 */
package cc.zenbefen.model.core.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class ValueChanged extends BaseNoValueAutomationCondition {

    public ValueChanged() {
        super(ConditionType.CHANGED);
    }

    /**
     * Overrides the base false, as AnyValue also does.
     */
    public boolean isRepeating() {
        return true;
    }

    @Override
    public BaseAutomationCondition copy() {
        // It has no state apart from its type, so any two instances are equal.
        return new ValueChanged();
    }

    public static final Parcelable.Creator<ValueChanged> CREATOR
            = new Parcelable.Creator<ValueChanged>() {
        public ValueChanged createFromParcel(Parcel in) {
            return new ValueChanged(in);
        }

        public ValueChanged[] newArray(int size) {
            return new ValueChanged[size];
        }
    };

    private ValueChanged(Parcel in) {
        super(in);
    }
}
