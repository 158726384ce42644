/*
 * Returns the BillingFeature that FeatureLimitModule.provideFeatureUsagePolicy builds from the
 * given FeatureLimitHelper; a null result makes Dagger's check throw NullPointerException instead
 * of returning.
 */
package app.di2;

import app.device.state.FeatureLimitHelper;
import app.widget.filter.BillingFeature;
import dagger.internal.Factory;

public abstract class ChartProviders implements Factory {
   public static BillingFeature provideChartState(FeatureLimitModule featureLimitModule,
       FeatureLimitHelper featureLimitHelper) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(featureLimitModule.provideFeatureUsagePolicy(featureLimitHelper));
   }
}
