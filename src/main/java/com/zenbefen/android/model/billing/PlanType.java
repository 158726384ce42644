/*
 * Plan tiers; Plan defaults to FREE and parcels these by ordinal.
 */
package com.zenbefen.android.model.billing;

public enum PlanType {
    FREE, PLUS, PRO, PRO_100, PRO_500, DEVICE_PURCHASE
}
