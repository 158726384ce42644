/*
 * NEQ condition holding one Double operand, with empty, value, copy and Parcel constructors and a
 * CREATOR for Parcelable decoding.
 */
package cc.zenbefen.model.core.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class NotEqual extends BaseDoubleValueAutomationCondition {

    public NotEqual() {
        super(ConditionType.NEQ);
    }

    public NotEqual(NotEqual other) {
        this();
        setValue(other.getValue());
    }

    public NotEqual(Double value) {
        this();
        setValue(value);
    }

    @Override
    public BaseAutomationCondition copy() {
        // The copy equals this instance: same class, NEQ type and an equal Double, including when
        // both values are null.
        return new NotEqual(this);
    }

    public static final Parcelable.Creator<NotEqual> CREATOR
            = new Parcelable.Creator<NotEqual>() {
        public NotEqual createFromParcel(Parcel in) {
            return new NotEqual(in);
        }

        public NotEqual[] newArray(int size) {
            return new NotEqual[size];
        }
    };

    /**
     * Reads the type and then the value through the base constructors.
     */
    private NotEqual(Parcel in) {
        super(in);
    }
}
