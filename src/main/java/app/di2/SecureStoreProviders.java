package app.di2;

import app.ui.fragments.SettingsList;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class SecureStoreProviders implements MetaFieldSource {
   /**
    * provideSettingsList's result must be a SettingsList, or the cast throws.
    */
   public static SettingsList provideSecureStore(ContractorModule contractorModule) {
      return (SettingsList) ClassRegistry.checkNotNull(contractorModule.provideSettingsList());
   }
}
