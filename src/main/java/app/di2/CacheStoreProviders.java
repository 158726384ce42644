package app.di2;

import app.ui.fragments.OrganizationItemsFactory;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class CacheStoreProviders implements MetaFieldSource {
   /**
    * provideOrganizationSettings' result must be an OrganizationItemsFactory, else
    * ClassCastException.
    */
   public static OrganizationItemsFactory provideCacheStore(ContractorModule contractorModule) {
      return (OrganizationItemsFactory) ClassRegistry.checkNotNull(contractorModule.provideOrganizationSettings());
   }
}
