package com.zenbefen.android.model.additional;

/**
 * Access period.
 */
public enum AccessPeriod {
    /**
     * PERMANENT comes first, then bounded periods from shortest to longest.
     */
    PERMANENT,
    HOUR,
    DAY,
    WEEK,
    MONTH
}
