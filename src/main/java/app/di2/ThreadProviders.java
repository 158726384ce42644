package app.di2;

import checks.ClassRegistry;
import factories.MetaFieldSource;
import models.ModelFactory;

public abstract class ThreadProviders implements MetaFieldSource {
   /**
    * The FactoryModule's model factory is returned after the check and cast.
    */
   public static ModelFactory provideThreadPool(FactoryModule factoryModule) {
      return (ModelFactory) ClassRegistry.checkNotNull(factoryModule.provideModelFactory());
   }
}
