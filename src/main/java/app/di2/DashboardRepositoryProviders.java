package app.di2;

import cc.zenbefen.model.repository.DashboardRepository;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class DashboardRepositoryProviders implements MetaFieldSource {
   /**
    * No-argument construction per call, so each call returns a distinct DashboardRepository.
    */
   public static DashboardRepository provideDashboardRepository(
       RepositoryFactory repositoryFactory) {
      return (DashboardRepository) ClassRegistry.checkNotNull(repositoryFactory.createDashboardRepository());
   }
}
