/*
 * BETWEEN condition holding Double left and right bounds, either of which may be null; it is built
 * from defaults, from another Between, from two values or from a Parcel.
 */
package cc.zenbefen.model.core.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class Between extends BaseDoubleLeftRightAutomationCondition {

    public Between() {
        super(ConditionType.BETWEEN);
    }

    public Between(Between other) {
        // Copies the bound references; Double is immutable, so the copy and the original cannot
        // affect each other through them.
        this();
        setLeft(other.getLeft());
        setRight(other.getRight());
    }

    public Between(Double left, Double right) {
        this();
        setLeft(left);
        setRight(right);
    }

    @Override
    public BaseAutomationCondition copy() {
        return new Between(this);
    }

    public static final Parcelable.Creator<Between> CREATOR
            = new Parcelable.Creator<Between>() {
        public Between createFromParcel(Parcel in) {
            return new Between(in);
        }

        public Between[] newArray(int size) {
            return new Between[size];
        }
    };

    private Between(Parcel in) {
        super(in);
    }
}
