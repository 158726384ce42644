package app.di2;

import app.factory.ProductCatalog;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class AnalyticsProviders implements MetaFieldSource {
   /**
    * provideLimitValidator's result is cast to ProductCatalog; a mismatch throws.
    */
   public static ProductCatalog provideAnalytics(FeatureLimitModule featureLimitModule) {
      return (ProductCatalog) ClassRegistry.checkNotNull(featureLimitModule.provideLimitValidator());
   }
}
