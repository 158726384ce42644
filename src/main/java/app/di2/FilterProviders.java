package app.di2;

import app.device.state.FeatureLimitHelper;
import app.device.state.LimitChecker;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class FilterProviders implements MetaFieldSource {
   /**
    * Static and uncached here: each call asks the module again, handing featureLimitHelper
    * straight through.
    */
   public static LimitChecker provideFilter(BillingModule module,
       FeatureLimitHelper featureLimitHelper) {
      return (LimitChecker) ClassRegistry.checkNotNull(module.provideFeatureLimitChecker(featureLimitHelper));
   }
}
