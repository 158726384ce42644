package app.di2;

import app.geocode.PlaceSearch;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class LoggerProviders implements MetaFieldSource {
   /**
    * provideFormatter's result must be a PlaceSearch, or the cast throws.
    */
   public static PlaceSearch provideLogger(AppModule appModule) {
      return (PlaceSearch) ClassRegistry.checkNotNull(appModule.provideFormatter());
   }
}
