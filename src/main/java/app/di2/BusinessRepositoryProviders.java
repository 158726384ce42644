/*
 * Each call returns a fresh BusinessRepository, because RepositoryFactory constructs one per call,
 * after Dagger's not-null check.
 */
package app.di2;

import cc.zenbefen.model.repository.BusinessRepository;
import dagger.internal.Factory;

public abstract class BusinessRepositoryProviders implements Factory {
   public static BusinessRepository provideBusinessRepository(
       RepositoryFactory repositoryFactory) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(repositoryFactory.createBusinessRepository());
   }
}
