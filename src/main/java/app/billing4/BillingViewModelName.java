/*
 * Returns one constant, fully qualified class name, which the holder's getViewModel reads.
 */
package app.billing4;

public abstract class BillingViewModelName {
    public static String getViewModelClassName() {
        return "cc.zenbefen.billing.viewmodel.BillingViewModel";
    }
}
