package app.di2;

import cc.zenbefen.model.repository.AccountRepository;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class AccountRepositoryProviders implements MetaFieldSource {
   /**
    * Each call yields a new AccountRepository; nothing here caches it.
    */
   public static AccountRepository provideAccountRepository(RepositoryFactory repositoryFactory) {
      return (AccountRepository) ClassRegistry.checkNotNull(repositoryFactory.createAccountRepository());
   }
}
