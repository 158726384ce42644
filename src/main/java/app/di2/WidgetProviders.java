package app.di2;

import app.device.state.FeatureLimitHelper;
import app.widget.filter.BillingPolicy;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class WidgetProviders implements MetaFieldSource {
   /**
    * Uses IntervalModule, not BillingModule; featureLimitHelper is passed unchanged to
    * createOrganizationFilter.
    */
   public static BillingPolicy provideWidgetStore(IntervalModule intervalModule,
       FeatureLimitHelper featureLimitHelper) {
      return (BillingPolicy) ClassRegistry.checkNotNull(intervalModule.createOrganizationFilter(featureLimitHelper));
   }
}
