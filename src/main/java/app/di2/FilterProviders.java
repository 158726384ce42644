/*
 * Returns the LimitChecker that BillingModule.provideFeatureLimitChecker builds from the
 * FeatureLimitHelper, failing with NullPointerException through Dagger's check when it is null.
 */
package app.di2;

import app.device.state.FeatureLimitHelper;
import app.device.state.LimitChecker;
import dagger.internal.Factory;

public abstract class FilterProviders implements Factory {
   public static LimitChecker provideFilter(BillingModule module,
       FeatureLimitHelper featureLimitHelper) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideFeatureLimitChecker(featureLimitHelper));
   }
}
