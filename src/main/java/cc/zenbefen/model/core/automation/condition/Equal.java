/*
 * EQ condition carrying one Double operand; it can be built empty, from a value, as a copy of
 * another Equal, or from a Parcel through CREATOR.
 */
package cc.zenbefen.model.core.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class Equal extends BaseDoubleValueAutomationCondition {

    public Equal() {
        super(ConditionType.EQ);
    }

    public Equal(Equal other) {
        this();
        setValue(other.getValue());
    }

    public Equal(Double value) {
        this();
        setValue(value);
    }

    @Override
    public BaseAutomationCondition copy() {
        // Shares the immutable Double with this instance, so the copy is equal but can be set
        // independently.
        return new Equal(this);
    }

    public static final Parcelable.Creator<Equal> CREATOR
            = new Parcelable.Creator<Equal>() {
        public Equal createFromParcel(Parcel in) {
            return new Equal(in);
        }

        public Equal[] newArray(int size) {
            return new Equal[size];
        }
    };

    private Equal(Parcel in) {
        super(in);
    }
}
