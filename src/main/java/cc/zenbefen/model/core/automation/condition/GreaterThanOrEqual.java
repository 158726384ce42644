/*
 * GTE condition holding one Double threshold, with constructors for an empty instance, a given
 * value, a copy and a Parcel.
 */
package cc.zenbefen.model.core.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class GreaterThanOrEqual extends BaseDoubleValueAutomationCondition {

    public GreaterThanOrEqual() {
        super(ConditionType.GTE);
    }

    public GreaterThanOrEqual(GreaterThanOrEqual other) {
        this();
        setValue(other.getValue());
    }

    public GreaterThanOrEqual(Double value) {
        this();
        setValue(value);
    }

    @Override
    public BaseAutomationCondition copy() {
        // Copies through the copy constructor, which reads the other instance's value through
        // getValue, so a null value stays null.
        return new GreaterThanOrEqual(this);
    }

    public static final Parcelable.Creator<GreaterThanOrEqual> CREATOR
            = new Parcelable.Creator<GreaterThanOrEqual>() {
        public GreaterThanOrEqual createFromParcel(Parcel in) {
            return new GreaterThanOrEqual(in);
        }

        public GreaterThanOrEqual[] newArray(int size) {
            return new GreaterThanOrEqual[size];
        }
    };

    /**
     * Reached only through CREATOR, which the Parcelable mechanism looks up by name.
     */
    private GreaterThanOrEqual(Parcel in) {
        super(in);
    }
}
