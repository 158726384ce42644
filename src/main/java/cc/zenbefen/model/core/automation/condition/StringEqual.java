/*
 * STR_EQUAL condition holding one String operand, parceled as a Serializable after the type; two
 * instances are equal only if their strings match exactly, letter case included.
 */
package cc.zenbefen.model.core.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringEqual extends BaseOneValueAutomationCondition<String> {

    public StringEqual() {
        super(ConditionType.STR_EQUAL);
    }

    public StringEqual(StringEqual other) {
        this();
        setValue(other.getValue());
    }

    public StringEqual(String value) {
        this();
        setValue(value);
    }

    @Override
    public BaseAutomationCondition copy() {
        // String is immutable, so sharing it makes the copy independent of this instance.
        return new StringEqual(this);
    }

    public static final Parcelable.Creator<StringEqual> CREATOR
            = new Parcelable.Creator<StringEqual>() {
        public StringEqual createFromParcel(Parcel in) {
            return new StringEqual(in);
        }

        public StringEqual[] newArray(int size) {
            return new StringEqual[size];
        }
    };

    private StringEqual(Parcel in) {
        super(in);
    }
}
