package app.di2;

import app.device.state.FeatureLimitHelper;
import app.widget.filter.BillingChecker;
import cc.zenbefen.model.repository.AccountRepository;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class DeviceStateProviders implements MetaFieldSource {
   /**
    * Forwards helper and repository in the order received; a result that is not a BillingChecker
    * throws ClassCastException on the cast.
    */
   public static BillingChecker provideDeviceState(BillingModule module,
       FeatureLimitHelper featureLimitHelper, AccountRepository accountRepository) {
      return (BillingChecker) ClassRegistry.checkNotNull(module.provideBillingChecker(featureLimitHelper, accountRepository));
   }
}
