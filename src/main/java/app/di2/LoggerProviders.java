/*
 * Returns AppModule.provideFormatter's result, null-checked by Dagger, then cast to PlaceSearch,
 * throwing ClassCastException for another type.
 */
package app.di2;

import app.geocode.PlaceSearch;
import dagger.internal.Factory;

public abstract class LoggerProviders implements Factory {
   public static PlaceSearch provideLogger(AppModule appModule) {
      return (PlaceSearch) dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideFormatter());
   }
}
