package app.di2;

import app.factory.GroupTemplateFactory;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class BillingProviders implements MetaFieldSource {
   /**
    * provideLimitBounds' result must be a GroupTemplateFactory, or the cast throws
    * ClassCastException.
    */
   public static GroupTemplateFactory provideBilling(FeatureLimitModule featureLimitModule) {
      return (GroupTemplateFactory) ClassRegistry.checkNotNull(featureLimitModule.provideLimitBounds());
   }
}
