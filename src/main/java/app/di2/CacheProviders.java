package app.di2;

import app.grid.GrayedOutResolver;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class CacheProviders implements MetaFieldSource {
   /**
    * provideGrayOutResolver's result is checked, then cast to GrayedOutResolver.
    */
   public static GrayedOutResolver provideCache(BillingModule module) {
      return (GrayedOutResolver) ClassRegistry.checkNotNull(module.provideGrayOutResolver());
   }
}
