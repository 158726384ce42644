/*
 * Enumerates the two billing periods a plan can record: monthly or annual.
 */
package cc.zenbefen.model.core.billing;

public enum BillingPeriod {
    MONTHLY,
    ANNUALLY
}
