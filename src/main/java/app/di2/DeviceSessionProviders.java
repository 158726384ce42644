package app.di2;

import app.device.state.FeatureLimitHelper;
import app.widget.filter.FragmentWidgetFlow;
import cc.zenbefen.model.repository.AccountRepository;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class DeviceSessionProviders implements MetaFieldSource {
   /**
    * Repository comes before helper, matching provideContractorBilling; a result that is not a
    * FragmentWidgetFlow throws on the cast.
    */
   public static FragmentWidgetFlow provideDeviceSession(ContractorModule contractorModule,
       AccountRepository accountRepository, FeatureLimitHelper featureLimitHelper) {
      return (FragmentWidgetFlow) ClassRegistry.checkNotNull(contractorModule.provideContractorBilling(accountRepository, featureLimitHelper));
   }
}
