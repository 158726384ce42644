package app.di2;

import cc.zenbefen.model.repository.AutomationRepository;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class AutomationRepositoryProviders implements MetaFieldSource {
   /**
    * A new AutomationRepository on every call, since the factory constructs one each time.
    */
   public static AutomationRepository provideAutomationRepository(
       RepositoryFactory repositoryFactory) {
      return (AutomationRepository) ClassRegistry.checkNotNull(repositoryFactory.createAutomationRepository());
   }
}
