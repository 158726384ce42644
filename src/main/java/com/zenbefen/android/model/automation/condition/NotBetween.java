/*
 * Two-bound numeric condition of type NOT_BETWEEN. The left/right parent holds, compares and
 * parcels its left and right Double operands.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class NotBetween extends BaseDoubleLeftRightAutomationCondition {

    @Override
    public BaseAutomationCondition copy() {
        return new NotBetween(this);
    }

    public NotBetween() {
        super(ConditionType.NOT_BETWEEN);
    }

    /**
     * Carries over both bounds as they are, without reordering them, so a copy of left 5.0 and
     * right 1.0 keeps that order.
     */
    public NotBetween(NotBetween copy) {
        this();

        setLeft(copy.getLeft());
        setRight(copy.getRight());
    }

    private NotBetween(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<NotBetween> CREATOR
            = new Parcelable.Creator<NotBetween>() {
        @Override
        public NotBetween createFromParcel(Parcel source) {
            return new NotBetween(source);
        }

        @Override
        public NotBetween[] newArray(int size) {
            return new NotBetween[size];
        }
    };
}
