/*
 * Returns ContractorModule's contractor fragments factory, typed as
 * app.ui.fragments.FragmentFactory, one of several same-named types here, after Dagger's null
 * check.
 */
package app.di2;

import app.ui.fragments.FragmentFactory;
import dagger.internal.Factory;

public abstract class PreferenceStoreProviders implements Factory {
   public static FragmentFactory providePreferenceStore(ContractorModule contractorModule) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(contractorModule.provideContractorFragments());
   }
}
