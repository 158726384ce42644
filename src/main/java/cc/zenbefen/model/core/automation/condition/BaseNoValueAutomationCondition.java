/*
 * Base for conditions with no operand: it parcels only the inherited type and keeps its
 * constructors package-private, so subclasses must live in this package.
 */
package cc.zenbefen.model.core.automation.condition;

import android.os.Parcel;

public abstract class BaseNoValueAutomationCondition extends BaseAutomationCondition {

    BaseNoValueAutomationCondition(ConditionType type) {
        super(type);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    BaseNoValueAutomationCondition(Parcel in) {
        super(in);
    }
}
