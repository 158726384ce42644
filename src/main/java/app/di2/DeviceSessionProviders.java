/*
 * Returns the object ContractorModule.provideContractorBilling builds from the AccountRepository
 * and FeatureLimitHelper, cast to FragmentWidgetFlow. Dagger's check throws NullPointerException
 * on null before the cast, which throws ClassCastException for any other type.
 */
package app.di2;

import app.device.state.FeatureLimitHelper;
import app.widget.filter.FragmentWidgetFlow;
import cc.zenbefen.model.repository.AccountRepository;
import dagger.internal.Factory;

public abstract class DeviceSessionProviders implements Factory {
   public static FragmentWidgetFlow provideDeviceSession(ContractorModule contractorModule,
       AccountRepository accountRepository, FeatureLimitHelper featureLimitHelper) {
      return (FragmentWidgetFlow) dagger.internal.Preconditions.checkNotNullFromProvides(contractorModule.provideContractorBilling(accountRepository, featureLimitHelper));
   }
}
