/*
 * Fixes the one-value base to Double without adding state, so parceling and equality come from the
 * generic parent.
 */
package cc.zenbefen.model.core.automation.condition;

import android.os.Parcel;

public abstract class BaseDoubleValueAutomationCondition extends
        BaseOneValueAutomationCondition<Double> {

    public BaseDoubleValueAutomationCondition(ConditionType type) {
        super(type);
    }

    public BaseDoubleValueAutomationCondition(Parcel in) {
        super(in);
    }
}
