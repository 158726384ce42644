package app.di2;

import app.device.state.FeatureLimitHelper;
import app.widget.filter.BillingFeature;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class ChartProviders implements MetaFieldSource {
   /**
    * FeatureLimitModule derives the usage policy from featureLimitHelper; the result must
    * implement BillingFeature.
    */
   public static BillingFeature provideChartState(FeatureLimitModule featureLimitModule,
       FeatureLimitHelper featureLimitHelper) {
      return (BillingFeature) ClassRegistry.checkNotNull(featureLimitModule.provideFeatureUsagePolicy(featureLimitHelper));
   }
}
