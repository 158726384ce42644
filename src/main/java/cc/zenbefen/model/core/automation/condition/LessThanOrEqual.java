/*
 * LTE condition carrying one Double operand; it can be built empty, from a value, from another
 * instance, or from a Parcel.
 */
package cc.zenbefen.model.core.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class LessThanOrEqual extends BaseDoubleValueAutomationCondition {

    public LessThanOrEqual() {
        super(ConditionType.LTE);
    }

    public LessThanOrEqual(LessThanOrEqual other) {
        // Delegates to the no-arg constructor for the LTE type, then copies the operand.
        this();
        setValue(other.getValue());
    }

    public LessThanOrEqual(Double value) {
        this();
        setValue(value);
    }

    @Override
    public BaseAutomationCondition copy() {
        // The new instance compares equal to this one yet can be changed on its own.
        return new LessThanOrEqual(this);
    }

    public static final Parcelable.Creator<LessThanOrEqual> CREATOR
            = new Parcelable.Creator<LessThanOrEqual>() {
        public LessThanOrEqual createFromParcel(Parcel in) {
            return new LessThanOrEqual(in);
        }

        public LessThanOrEqual[] newArray(int size) {
            return new LessThanOrEqual[size];
        }
    };

    private LessThanOrEqual(Parcel in) {
        super(in);
    }
}
