/*
 * Returns FactoryModule.provideModelFactory's result cast to ModelFactory, the input
 * SchedulerProviders takes, after Dagger's null check.
 */
package app.di2;

import onboarding.ModelFactory;
import dagger.internal.Factory;

public abstract class ThreadProviders implements Factory {
   public static ModelFactory provideThreadPool(FactoryModule factoryModule) {
      return (ModelFactory) dagger.internal.Preconditions.checkNotNullFromProvides(factoryModule.provideModelFactory());
   }
}
