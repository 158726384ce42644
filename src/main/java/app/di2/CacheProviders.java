/*
 * Returns BillingModule.provideGrayOutResolver's result as a GrayedOutResolver, cast after
 * Dagger's null check has thrown on any null.
 */
package app.di2;

import app.grid.GrayedOutResolver;
import dagger.internal.Factory;

public abstract class CacheProviders implements Factory {
   public static GrayedOutResolver provideCache(BillingModule module) {
      return (GrayedOutResolver) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideGrayOutResolver());
   }
}
