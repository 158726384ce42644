package app.di2;

import app.factory.TileTemplateFactory;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class SubscriptionProviders implements MetaFieldSource {
   /**
    * provideLimitSource's result is checked, then cast to TileTemplateFactory.
    */
   public static TileTemplateFactory provideSubscription(FeatureLimitModule featureLimitModule) {
      return (TileTemplateFactory) ClassRegistry.checkNotNull(featureLimitModule.provideLimitSource());
   }
}
