package app.di2;

import cc.zenbefen.model.repository.ProductRepository;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class ProductRepositoryProviders implements MetaFieldSource {
   /**
    * Each call constructs a new ProductRepository with null, 1, null arguments.
    */
   public static ProductRepository provideProductRepository(RepositoryFactory repositoryFactory) {
      return (ProductRepository) ClassRegistry.checkNotNull(repositoryFactory.createProductRepository());
   }
}
