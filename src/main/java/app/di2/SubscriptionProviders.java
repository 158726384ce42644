/*
 * Returns FeatureLimitModule.provideLimitSource's result cast to TileTemplateFactory, after
 * Dagger's check throws NullPointerException for a null result.
 */
package app.di2;

import app.factory.TileTemplateFactory;
import dagger.internal.Factory;

public abstract class SubscriptionProviders implements Factory {
   public static TileTemplateFactory provideSubscription(FeatureLimitModule featureLimitModule) {
      return (TileTemplateFactory) dagger.internal.Preconditions.checkNotNullFromProvides(featureLimitModule.provideLimitSource());
   }
}
