/*
 * Condition holding two Serializable bounds, left and right, on top of the base type; it parcels
 * the type, then left, then right, and includes both bounds in equals and hashCode.
 */
package cc.zenbefen.model.core.automation.condition;

import android.os.Parcel;

import java.io.Serializable;

public abstract class BaseLeftRightValueAutomationCondition<T extends Serializable>
        extends BaseAutomationCondition {

    private T left;

    private T right;

    public BaseLeftRightValueAutomationCondition(ConditionType type) {
        super(type);
    }

    public T getLeft() {
        return left;
    }

    public T getRight() {
        return right;
    }

    public void setLeft(T left) {
        this.left = left;
    }

    public void setRight(T right) {
        this.right = right;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The order here (type, then left, then right) must match the Parcel constructor below, or
        // values are read into the wrong field.
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.left);
        dest.writeSerializable(this.right);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        BaseLeftRightValueAutomationCondition<?> that = (BaseLeftRightValueAutomationCondition<?>) o;

        // Null-aware comparison: two nulls match, but null against a value does not.
        if (left != null ? !left.equals(that.left) : that.left != null) return false;
        return right != null ? right.equals(that.right) : that.right == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Example: Between(1.0, 2.0) hashes as 31*(31*typeHash + hash(1.0)) + hash(2.0), so both
        // bounds feed the result.
        result = 31 * result + (left != null ? left.hashCode() : 0);
        result = 31 * result + (right != null ? right.hashCode() : 0);
        return result;
    }

    BaseLeftRightValueAutomationCondition(Parcel in) {
        super(in);

        this.left = (T) in.readSerializable();
        this.right = (T) in.readSerializable();
    }
}
