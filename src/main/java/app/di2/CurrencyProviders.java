package app.di2;

import app.templates.ConstructorSettings;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class CurrencyProviders implements MetaFieldSource {
   /**
    * provideDefaultSettings' result must be a ConstructorSettings; otherwise the cast throws.
    */
   public static ConstructorSettings provideCurrency(FeatureLimitModule featureLimitModule) {
      return (ConstructorSettings) ClassRegistry.checkNotNull(featureLimitModule.provideDefaultSettings());
   }
}
