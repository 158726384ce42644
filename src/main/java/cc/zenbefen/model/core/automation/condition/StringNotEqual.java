/*
 * STR_NOT_EQUAL condition carrying one String operand, which may be null; it can be built empty,
 * from a string, from another instance or from a Parcel.
 */
package cc.zenbefen.model.core.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public class StringNotEqual extends BaseOneValueAutomationCondition<String> {

    public StringNotEqual() {
        super(ConditionType.STR_NOT_EQUAL);
    }

    public StringNotEqual(StringNotEqual other) {
        this();
        setValue(other.getValue());
    }

    public StringNotEqual(String value) {
        this();
        setValue(value);
    }

    @Override
    public BaseAutomationCondition copy() {
        // Copies through the copy constructor, so the result has the STR_NOT_EQUAL type and the
        // same String reference.
        return new StringNotEqual(this);
    }

    public static final Parcelable.Creator<StringNotEqual> CREATOR
            = new Parcelable.Creator<StringNotEqual>() {
        public StringNotEqual createFromParcel(Parcel in) {
            return new StringNotEqual(in);
        }

        public StringNotEqual[] newArray(int size) {
            return new StringNotEqual[size];
        }
    };

    /**
     * Reached from CREATOR only.
     */
    private StringNotEqual(Parcel in) {
        super(in);
    }
}
