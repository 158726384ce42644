package billing.inject;

import billing.BillingHandler;

import cc.zenbefen.billing.activity.BillingActivity;

import dagger.MembersInjector;

public abstract class BillingActivityBinder
    implements MembersInjector
{

    /**
     * Assigns the field directly, so billingHandler must stay accessible from this package.
     */
    public static void setBillingHandler(BillingActivity instance, BillingHandler billingHandler) {
        instance.billingHandler = billingHandler;
    }
}
