package app.di2;

import app.factory.WidgetFactory;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class ConsentProviders implements MetaFieldSource {
   /**
    * The default feature limit is cast to WidgetFactory; other types throw.
    */
   public static WidgetFactory provideConsent(FeatureLimitModule featureLimitModule) {
      return (WidgetFactory) ClassRegistry.checkNotNull(featureLimitModule.provideDefaultFeatureLimit());
   }
}
