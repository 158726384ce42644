/*
 * Returns the DashboardRepository that RepositoryFactory builds, a new instance per call, after
 * Dagger's not-null check on provider results.
 */
package app.di2;

import cc.zenbefen.model.repository.DashboardRepository;
import dagger.internal.Factory;

public abstract class DashboardRepositoryProviders implements Factory {
   public static DashboardRepository provideDashboardRepository(
       RepositoryFactory repositoryFactory) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(repositoryFactory.createDashboardRepository());
   }
}
