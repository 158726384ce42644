/*
 * Returns AccountModule.provideLimitResolver's result cast to LimitResolver, after Dagger's check
 * has thrown on a null result.
 */
package app.di2;

import app.drawer.LimitResolver;
import dagger.internal.Factory;

public abstract class PreferenceProviders implements Factory {
   public static LimitResolver providePreferences(AccountModule accountModule) {
      return (LimitResolver) dagger.internal.Preconditions.checkNotNullFromProvides(accountModule.provideLimitResolver());
   }
}
