/*
 * Returns the new AutomationRepository that RepositoryFactory builds on each call, passed through
 * Dagger's not-null check on provider results.
 */
package app.di2;

import cc.zenbefen.model.repository.AutomationRepository;
import dagger.internal.Factory;

public abstract class AutomationRepositoryProviders implements Factory {
   public static AutomationRepository provideAutomationRepository(
       RepositoryFactory repositoryFactory) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(repositoryFactory.createAutomationRepository());
   }
}
