/*
 * Fixes the left and right operand type to Double for two-bound conditions such as Between and
 * NotBetween. Both constructors pass straight to the generic parent.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;

public abstract class BaseDoubleLeftRightAutomationCondition
        extends BaseLeftRightValueAutomationCondition<Double> {

    public BaseDoubleLeftRightAutomationCondition(ConditionType type) {
        super(type);
    }

    public BaseDoubleLeftRightAutomationCondition(Parcel in) {
        super(in);
    }
}
