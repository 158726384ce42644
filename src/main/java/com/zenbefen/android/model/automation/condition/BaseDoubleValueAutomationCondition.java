/*
 * Fixes the single operand type to Double for numeric comparisons such as Equal and GreaterThan.
 * Both constructors are forwarded to the generic parent.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;

public abstract class BaseDoubleValueAutomationCondition
        extends BaseOneValueAutomationCondition<Double> {

    public BaseDoubleValueAutomationCondition(ConditionType type) {
        super(type);
    }

    public BaseDoubleValueAutomationCondition(Parcel in) {
        super(in);
    }
}
