/*
 * Condition of type ANY that carries no value; it reports itself as repeating and is parceled as
 * nothing more than its type ordinal.
 */
package cc.zenbefen.model.core.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class AnyValue extends BaseNoValueAutomationCondition {

    public AnyValue() {
        super(ConditionType.ANY);
    }

    /**
     * Overrides the base default of false.
     */
    public boolean isRepeating() {
        return true;
    }

    @Override
    public BaseAutomationCondition copy() {
        // There are no fields to copy, so a fresh instance equals this one.
        return new AnyValue();
    }

    public static final Parcelable.Creator<AnyValue> CREATOR
            = new Parcelable.Creator<AnyValue>() {
        public AnyValue createFromParcel(Parcel in) {
            return new AnyValue(in);
        }

        public AnyValue[] newArray(int size) {
            return new AnyValue[size];
        }
    };

    private AnyValue(Parcel in) {
        super(in);
    }
}
