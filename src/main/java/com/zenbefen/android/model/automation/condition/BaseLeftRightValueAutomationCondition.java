/*
 * Adds a pair of Serializable operands, left and right, to a condition and includes both, after
 * the inherited type, in equality, hashing and parcelling. Parcel data is laid out as the type
 * ordinal, then left, then right. The Parcel constructor reads it back in that same order, so a
 * change on one side must be made on the other.
 */
package com.zenbefen.android.model.automation.condition;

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

    /**
     * Null-safe on both operands: two nulls match, but one null does not. For example, left 1.0
     * and right 5.0 equals another instance of the same class holding 1.0 and 5.0, but not one
     * holding 1.0 and null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        BaseLeftRightValueAutomationCondition that = (BaseLeftRightValueAutomationCondition) o;

        if (left != null ? !left.equals(that.left) : that.left != null) {
            return false;
        }
        return right != null ? right.equals(that.right) : that.right == null;

    }

    @Override
    public int hashCode() {
        // Combines as 31 * (31 * typeHash + leftHash) + rightHash, using 0 for any null part, so
        // it stays consistent with equals.
        int result = super.hashCode();
        result = 31 * result + (left != null ? left.hashCode() : 0);
        result = 31 * result + (right != null ? right.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.left);
        dest.writeSerializable(this.right);
    }

    BaseLeftRightValueAutomationCondition(Parcel in) {
        super(in);
        this.left = (T) in.readSerializable();
        this.right = (T) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
