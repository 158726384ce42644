/*
 * Returns ContractorModule.provideOrganizationSettings's OrganizationItemsFactory unchanged unless
 * it is null, when Dagger's check throws NullPointerException.
 */
package app.di2;

import app.ui.fragments.OrganizationItemsFactory;
import dagger.internal.Factory;

public abstract class CacheStoreProviders implements Factory {
   public static OrganizationItemsFactory provideCacheStore(ContractorModule contractorModule) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(contractorModule.provideOrganizationSettings());
   }
}
