package app.di2;

import app.grid.ScaleResolver;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class SettingsProviders implements MetaFieldSource {
   /**
    * Casts provideCachePolicy's result to ScaleResolver; another type throws ClassCastException.
    */
   public static ScaleResolver provideSettings(BillingModule module) {
      return (ScaleResolver) ClassRegistry.checkNotNull(module.provideCachePolicy());
   }
}
