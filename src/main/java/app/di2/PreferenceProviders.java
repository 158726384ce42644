package app.di2;

import app.drawer.LimitResolver;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class PreferenceProviders implements MetaFieldSource {
   /**
    * AccountModule's limit resolver is checked and cast to LimitResolver here.
    */
   public static LimitResolver providePreferences(AccountModule accountModule) {
      return (LimitResolver) ClassRegistry.checkNotNull(accountModule.provideLimitResolver());
   }
}
