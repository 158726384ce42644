package app.di2;

import checks.ClassRegistry;
import factories.MetaFieldSource;
import models.CachedModelFactory;
import models.ModelFactory;

public abstract class SchedulerProviders implements MetaFieldSource {
   /**
    * Passes the given ModelFactory to provideCachedModelFactory; the result must be a
    * CachedModelFactory.
    */
   public static CachedModelFactory provideScheduler(FactoryModule factoryModule,
       ModelFactory modelFactory) {
      return (CachedModelFactory) ClassRegistry.checkNotNull(factoryModule.provideCachedModelFactory(modelFactory));
   }
}
