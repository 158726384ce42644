/*
 * Returns BillingModule.provideCachePolicy's result cast to ScaleResolver, after Dagger's not-null
 * check has passed.
 */
package app.di2;

import app.grid.ScaleResolver;
import dagger.internal.Factory;

public abstract class SettingsProviders implements Factory {
   public static ScaleResolver provideSettings(BillingModule module) {
      return (ScaleResolver) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideCachePolicy());
   }
}
