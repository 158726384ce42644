/*
 * Enumerates the twelve condition kinds and maps each to a label resource id and to a new, empty
 * condition instance of the matching class.
 */
package cc.zenbefen.model.core.automation.condition;

import app.resources5.ResourceIds;

public enum ConditionType {
    /**
     * The base condition writes these ordinals to parcels, so inserting or reordering constants
     * alters how stored parcels decode; append new ones at the end.
     */
    ANY, CHANGED, GT, GTE, LT, LTE, EQ, NEQ, BETWEEN, NOT_BETWEEN, STR_EQUAL, STR_NOT_EQUAL;

    public int getTextResId() {
        // Each constant has its own case; ANY shares the default branch, so a constant added
        // without a case gets the ANY label.
        switch (this) {
            case GT:
                return ResourceIds.conditionGreaterThan;
            case GTE:
                return ResourceIds.conditionGreaterThanOrEqual;
            case LT:
                return ResourceIds.conditionLessThan;
            case LTE:
                return ResourceIds.conditionLessThanOrEqual;
            case EQ:
                return ResourceIds.conditionEqual;
            case NEQ:
                return ResourceIds.conditionNotEqual;
            case BETWEEN:
                return ResourceIds.conditionBetween;
            case NOT_BETWEEN:
                return ResourceIds.conditionNotBetween;
            case STR_EQUAL:
                return ResourceIds.conditionStringEqual;
            case STR_NOT_EQUAL:
                return ResourceIds.conditionStringNotEqual;
            case CHANGED:
                return ResourceIds.conditionChanged;
            case ANY:
            default:
                return ResourceIds.conditionAny;
        }
    }

    public BaseAutomationCondition create() {
        // Returned instances have null operands; for example, GT.create() yields a GreaterThan
        // whose getValue() is null until setValue is called. A constant without a case falls back
        // to a new AnyValue.
        switch (this) {
            case GT:
                return new GreaterThan();
            case GTE:
                return new GreaterThanOrEqual();
            case LT:
                return new LessThan();
            case LTE:
                return new LessThanOrEqual();
            case EQ:
                return new Equal();
            case NEQ:
                return new NotEqual();
            case BETWEEN:
                return new Between();
            case NOT_BETWEEN:
                return new NotBetween();
            case STR_EQUAL:
                return new StringEqual();
            case STR_NOT_EQUAL:
                return new StringNotEqual();
            case CHANGED:
                return new ValueChanged();
            case ANY:
            default:
                return new AnyValue();
        }
    }
}
