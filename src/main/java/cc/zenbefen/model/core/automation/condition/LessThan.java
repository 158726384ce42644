/*
 * LT condition whose single Double operand may be null; it adds no behavior beyond fixing the type
 * and supplying copy and Parcel construction.
 */
package cc.zenbefen.model.core.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class LessThan extends BaseDoubleValueAutomationCondition {

    public LessThan() {
        super(ConditionType.LT);
    }

    public LessThan(LessThan other) {
        this();
        setValue(other.getValue());
    }

    public LessThan(Double value) {
        this();
        setValue(value);
    }

    @Override
    public BaseAutomationCondition copy() {
        // The result equals this instance under the inherited class, type and value comparison.
        return new LessThan(this);
    }

    public static final Parcelable.Creator<LessThan> CREATOR
            = new Parcelable.Creator<LessThan>() {
        public LessThan createFromParcel(Parcel in) {
            return new LessThan(in);
        }

        public LessThan[] newArray(int size) {
            return new LessThan[size];
        }
    };

    /**
     * Private, so Parcel decoding goes through CREATOR only.
     */
    private LessThan(Parcel in) {
        super(in);
    }
}
