/*
 * Returns a new AccountRepository from RepositoryFactory, passed through Dagger's null check,
 * which throws NullPointerException on a null result.
 */
package app.di2;

import cc.zenbefen.model.repository.AccountRepository;
import dagger.internal.Factory;

public abstract class AccountRepositoryProviders implements Factory {
   public static AccountRepository provideAccountRepository(RepositoryFactory repositoryFactory) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(repositoryFactory.createAccountRepository());
   }
}
