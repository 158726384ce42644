/*
 * NOT_BETWEEN condition with nullable Double left and right bounds; it mirrors Between in
 * structure but differs in type and class, so the two never compare equal.
 */
package cc.zenbefen.model.core.automation.condition;

import android.os.Parcel;
import android.os.Parcelable;

public final class NotBetween extends BaseDoubleLeftRightAutomationCondition {

    public NotBetween() {
        super(ConditionType.NOT_BETWEEN);
    }

    public NotBetween(NotBetween other) {
        this();
        // Bounds are copied by reference; because Double is immutable, this is enough for an
        // independent copy.
        setLeft(other.getLeft());
        setRight(other.getRight());
    }

    public NotBetween(Double left, Double right) {
        this();
        setLeft(left);
        setRight(right);
    }

    @Override
    public BaseAutomationCondition copy() {
        return new NotBetween(this);
    }

    public static final Parcelable.Creator<NotBetween> CREATOR
            = new Parcelable.Creator<NotBetween>() {
        public NotBetween createFromParcel(Parcel in) {
            return new NotBetween(in);
        }

        public NotBetween[] newArray(int size) {
            return new NotBetween[size];
        }
    };

    private NotBetween(Parcel in) {
        super(in);
    }
}
