/*
 * Lists the operators a condition can use and maps each one to its condition class, to a new
 * instance and to an int field of k_2. NUMBER_SUPPORTED and TEXT_SUPPORTED group the operators by
 * operand kind, and find turns a name back into a constant. BaseAutomationCondition parcels
 * constants by ordinal, so the declared order carries meaning.
 */
package com.zenbefen.android.model.automation.condition;

import h8.k_2;

public enum ConditionType {
    /**
     * Ordinals run from 0 for ANY to 11 for STR_NOT_EQUAL. Inserting or reordering constants
     * changes the ints written to parcels.
     */
    ANY,
    CHANGED,
    GT,
    GTE,
    LT,
    LTE,
    EQ,
    NEQ,
    BETWEEN,
    NOT_BETWEEN,
    STR_EQUAL,
    STR_NOT_EQUAL;

    /**
     * Holds every operator except the two string comparisons, which appear only in TEXT_SUPPORTED.
     * ANY and CHANGED belong to both lists.
     */
    public static final ConditionType[] NUMBER_SUPPORTED = new ConditionType[]{
            ANY,
            CHANGED,
            GT,
            GTE,
            LT,
            LTE,
            EQ,
            NEQ,
            BETWEEN,
            NOT_BETWEEN
    };

    public static final ConditionType[] TEXT_SUPPORTED = new ConditionType[]{
            ANY,
            CHANGED,
            STR_EQUAL,
            STR_NOT_EQUAL
    };

    /**
     * Compares with toString(), which for these constants is the declared name, so the match is
     * case-sensitive. A null or an unknown string such as "gt" falls back to ANY instead of
     * failing.
     */
    public static ConditionType find(String str) {
        ConditionType[] values = values();
        for (ConditionType type : values) {
            if (type.toString().equals(str)) {
                return type;
            }
        }
        return ANY;
    }

    /**
     * Builds an empty condition of the matching subclass, and each result's type agrees with this
     * constant. ANY and the default branch both yield AnyValue.
     */
    public BaseAutomationCondition create() {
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

    /**
     * Mirrors create() case for case, so this equals create().getClass() for every constant.
     */
    public Class<? extends BaseAutomationCondition> getConditionClass() {
        switch (this) {
            case GT:
                return GreaterThan.class;
            case GTE:
                return GreaterThanOrEqual.class;
            case LT:
                return LessThan.class;
            case LTE:
                return LessThanOrEqual.class;
            case EQ:
                return Equal.class;
            case NEQ:
                return NotEqual.class;
            case BETWEEN:
                return Between.class;
            case NOT_BETWEEN:
                return NotBetween.class;
            case STR_EQUAL:
                return StringEqual.class;
            case STR_NOT_EQUAL:
                return StringNotEqual.class;
            case CHANGED:
                return ValueChanged.class;
            case ANY:
            default:
                return AnyValue.class;
        }
    }

    /**
     * Returns one int field of k_2 per constant; ANY and the default branch share k_2.b0.
     */
    public int getTextResId() {
        switch (this) {
            case GT:
                return k_2.f0;
            case GTE:
                return k_2.g0;
            case LT:
                return k_2.h0;
            case LTE:
                return k_2.i0;
            case EQ:
                return k_2.e0;
            case NEQ:
                return k_2.j0;
            case BETWEEN:
                return k_2.c0;
            case NOT_BETWEEN:
                return k_2.k0;
            case STR_EQUAL:
                return k_2.l0;
            case STR_NOT_EQUAL:
                return k_2.m0;
            case CHANGED:
                return k_2.d0;
            case ANY:
            default:
                return k_2.b0;
        }
    }


}
