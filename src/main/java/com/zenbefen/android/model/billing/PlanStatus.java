/*
 * Whether a plan is active; Plan parcels it by ordinal, so order matters.
 */
package com.zenbefen.android.model.billing;

public enum PlanStatus {
    ACTIVE, INACTIVE
}
