/*
 * Returns the CachedModelFactory that FactoryModule.provideCachedModelFactory builds around the
 * given ModelFactory; Dagger's check throws NullPointerException if the module returns null.
 */
package app.di2;

import onboarding.CachedModelFactory;
import onboarding.ModelFactory;
import dagger.internal.Factory;

public abstract class SchedulerProviders implements Factory {
   public static CachedModelFactory provideScheduler(FactoryModule factoryModule,
       ModelFactory modelFactory) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(factoryModule.provideCachedModelFactory(modelFactory));
   }
}
