/*
 * Returns BillingModule.provideBillingChecker's result for the given FeatureLimitHelper and
 * AccountRepository, cast to BillingChecker after Dagger's check; null throws
 * NullPointerException, another type ClassCastException.
 */
package app.di2;

import app.device.state.FeatureLimitHelper;
import app.widget.filter.BillingChecker;
import cc.zenbefen.model.repository.AccountRepository;
import dagger.internal.Factory;

public abstract class DeviceStateProviders implements Factory {
   public static BillingChecker provideDeviceState(BillingModule module,
       FeatureLimitHelper featureLimitHelper, AccountRepository accountRepository) {
      return (BillingChecker) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideBillingChecker(featureLimitHelper, accountRepository));
   }
}
