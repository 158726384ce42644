/*
 * Returns a new ProductRepository per call, as RepositoryFactory constructs one each time, passed
 * through Dagger's check against null.
 */
package app.di2;

import cc.zenbefen.model.repository.ProductRepository;
import dagger.internal.Factory;

public abstract class ProductRepositoryProviders implements Factory {
   public static ProductRepository provideProductRepository(RepositoryFactory repositoryFactory) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(repositoryFactory.createProductRepository());
   }
}
