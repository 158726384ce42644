/*
 * Hands out the view-model class name after Dagger's provides null check, which throws if the name
 * is null.
 */
package app.billing4;

import dagger.internal.Factory;

public abstract class BillingViewModelHolder implements Factory {
    public static String getViewModel() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(BillingViewModelName.getViewModelClassName());
    }
}
