package billing.inject;

import billing.BillingService;

import cc.zenbefen.billing.activity.BillingActivity;

import dagger.MembersInjector;

public abstract class BillingActivityBinder
    implements MembersInjector
{

    /**
     * Assigns the field directly, so billingClient must stay accessible from this package.
     */
    public static void setBillingClient(BillingActivity instance, BillingService billingClient) {
        instance.billingClient = billingClient;
    }
}
