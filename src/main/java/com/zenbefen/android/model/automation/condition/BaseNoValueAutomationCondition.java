/*
 * Base for conditions without operands. Parcelling writes and reads only the inherited type
 * ordinal, and the package-private constructors keep subclasses inside this package.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;

public abstract class BaseNoValueAutomationCondition extends BaseAutomationCondition {

    BaseNoValueAutomationCondition(ConditionType type) {
        super(type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    BaseNoValueAutomationCondition(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
