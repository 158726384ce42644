package app.di2;

import cc.zenbefen.model.repository.BusinessRepository;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class BusinessRepositoryProviders implements MetaFieldSource {
   /**
    * Each call gets a new BusinessRepository; callers wanting one shared instance must scope it.
    */
   public static BusinessRepository provideBusinessRepository(
       RepositoryFactory repositoryFactory) {
      return (BusinessRepository) ClassRegistry.checkNotNull(repositoryFactory.createBusinessRepository());
   }
}
