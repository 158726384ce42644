/*
 * Fixes the left/right value base to Double without adding state, so parceling and equality come
 * entirely from the generic parent.
 */
package cc.zenbefen.model.core.automation.condition;

import android.os.Parcel;

public abstract class BaseDoubleLeftRightAutomationCondition extends
        BaseLeftRightValueAutomationCondition<Double> {

    public BaseDoubleLeftRightAutomationCondition(ConditionType type) {
        super(type);
    }

    public BaseDoubleLeftRightAutomationCondition(Parcel in) {
        super(in);
    }
}
