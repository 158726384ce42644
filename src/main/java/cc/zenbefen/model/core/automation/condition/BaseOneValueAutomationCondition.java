/*
 * Condition carrying a single Serializable operand alongside its type; the operand is parceled
 * after the type and takes part in equals and hashCode.
 */
package cc.zenbefen.model.core.automation.condition;

import android.os.Parcel;

import java.io.Serializable;

public abstract class BaseOneValueAutomationCondition<T extends Serializable>
        extends BaseAutomationCondition {

    private T value;

    BaseOneValueAutomationCondition(ConditionType type) {
        super(type);
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the type, matching the read order in the Parcel constructor.
        dest.writeSerializable(this.value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        BaseOneValueAutomationCondition<?> that = (BaseOneValueAutomationCondition<?>) o;

        // Delegates to the operand's equals, so for Double 0.0 and -0.0 differ while NaN matches
        // NaN.
        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Example: Equal(2.0) hashes to 31 * EQ.hashCode() + Double.valueOf(2.0).hashCode().
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    BaseOneValueAutomationCondition(Parcel in) {
        super(in);
        this.value = (T) in.readSerializable();
    }
}
