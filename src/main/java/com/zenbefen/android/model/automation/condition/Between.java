/*
 * Two-bound numeric condition of type BETWEEN. Its left and right Double operands pass through
 * copy(), the copy constructor and parcelling, which the parent classes handle.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class Between extends BaseDoubleLeftRightAutomationCondition {

    @Override
    public BaseAutomationCondition copy() {
        return new Between(this);
    }

    public Between() {
        super(ConditionType.BETWEEN);
    }

    /**
     * Copies the operands by reference. Double is immutable, so the copy stays independent of
     * later setLeft or setRight calls on the source.
     */
    public Between(Between copy) {
        this();

        setLeft(copy.getLeft());
        setRight(copy.getRight());
    }

    private Between(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Between> CREATOR
            = new Parcelable.Creator<Between>() {
        @Override
        public Between createFromParcel(Parcel source) {
            return new Between(source);
        }

        @Override
        public Between[] newArray(int size) {
            return new Between[size];
        }
    };
}
