/*
 * Returns FeatureLimitModule.provideLimitValidator's result, null-checked by Dagger and then cast
 * to ProductCatalog, so a result of another type throws ClassCastException.
 */
package app.di2;

import app.factory.ProductCatalog;
import dagger.internal.Factory;

public abstract class AnalyticsProviders implements Factory {
   public static ProductCatalog provideAnalytics(FeatureLimitModule featureLimitModule) {
      return (ProductCatalog) dagger.internal.Preconditions.checkNotNullFromProvides(featureLimitModule.provideLimitValidator());
   }
}
