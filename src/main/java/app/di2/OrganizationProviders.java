package app.di2;

import app.filter.ListFilterFactory;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class OrganizationProviders implements MetaFieldSource {
   /**
    * Each call yields a new ListFilterFactory, since the factory never caches.
    */
   public static ListFilterFactory provideOrganizationStore(
       OrganizationFactory organizationFactory) {
      return (ListFilterFactory) ClassRegistry.checkNotNull(organizationFactory.createOrganizationStore());
   }
}
