package app.di2;

import app.ui.fragments.FragmentFactory;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class PreferenceStoreProviders implements MetaFieldSource {
   /**
    * Returns app.ui.fragments.FragmentFactory, not one of the same-named classes elsewhere.
    */
   public static FragmentFactory providePreferenceStore(ContractorModule contractorModule) {
      return (FragmentFactory) ClassRegistry.checkNotNull(contractorModule.provideContractorFragments());
   }
}
