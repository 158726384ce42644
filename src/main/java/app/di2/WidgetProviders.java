/*
 * Returns the BillingPolicy that IntervalModule.provideBillingPolicy builds from the given
 * FeatureLimitHelper, uncast; a null result throws NullPointerException from Dagger's check
 * instead of being returned.
 */
package app.di2;

import app.device.state.FeatureLimitHelper;
import app.widget.filter.BillingPolicy;
import dagger.internal.Factory;

public abstract class WidgetProviders implements Factory {
   public static BillingPolicy provideWidgetStore(IntervalModule intervalModule,
       FeatureLimitHelper featureLimitHelper) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(intervalModule.provideBillingPolicy(featureLimitHelper));
   }
}
