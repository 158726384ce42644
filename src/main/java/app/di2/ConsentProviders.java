/*
 * Returns FeatureLimitModule.provideDefaultFeatureLimit's result, rejected with
 * NullPointerException if null, then cast to WidgetFactory, which throws ClassCastException for
 * another type.
 */
package app.di2;

import app.factory.WidgetFactory;
import dagger.internal.Factory;

public abstract class ConsentProviders implements Factory {
   public static WidgetFactory provideConsent(FeatureLimitModule featureLimitModule) {
      return (WidgetFactory) dagger.internal.Preconditions.checkNotNullFromProvides(featureLimitModule.provideDefaultFeatureLimit());
   }
}
