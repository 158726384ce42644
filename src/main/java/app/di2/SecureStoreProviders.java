/*
 * Returns ContractorModule.provideSettingsList's result cast to SettingsList, after Dagger's
 * check, which throws NullPointerException for null.
 */
package app.di2;

import app.ui.fragments.SettingsList;
import dagger.internal.Factory;

public abstract class SecureStoreProviders implements Factory {
   public static SettingsList provideSecureStore(ContractorModule contractorModule) {
      return (SettingsList) dagger.internal.Preconditions.checkNotNullFromProvides(contractorModule.provideSettingsList());
   }
}
