/*
 * Declares the single call that injects members into a BillingActivity.
 */
package billing.inject;

import cc.zenbefen.billing.activity.BillingActivity;

public interface BillingInjector {

    void inject(BillingActivity activity);
}
