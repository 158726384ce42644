/*
 * GT condition with a single Double threshold; its type is fixed to GT, and parceling, equality
 * and hashing come from the Double value base.
 */
package cc.zenbefen.model.core.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class GreaterThan extends BaseDoubleValueAutomationCondition {

    public GreaterThan() {
        super(ConditionType.GT);
    }

    public GreaterThan(GreaterThan other) {
        this();
        setValue(other.getValue());
    }

    public GreaterThan(Double value) {
        this();
        setValue(value);
    }

    @Override
    public BaseAutomationCondition copy() {
        // Returns an equal but separate instance; a later setValue on either one leaves the other
        // untouched.
        return new GreaterThan(this);
    }

    public static final Parcelable.Creator<GreaterThan> CREATOR
            = new Parcelable.Creator<GreaterThan>() {
        public GreaterThan createFromParcel(Parcel in) {
            return new GreaterThan(in);
        }

        public GreaterThan[] newArray(int size) {
            return new GreaterThan[size];
        }
    };

    /**
     * Used only by CREATOR; reads the type and then the value through the base.
     */
    private GreaterThan(Parcel in) {
        super(in);
    }
}
