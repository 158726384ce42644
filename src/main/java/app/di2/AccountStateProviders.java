package app.di2;

import app.device.state.FeatureLimitHelper;
import app.widget.filter.WidgetAddFlowCallbacks;
import cc.zenbefen.model.repository.AccountRepository;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class AccountStateProviders implements MetaFieldSource {
   /**
    * Argument order matters: repository first, then helper, matching provideAccountBilling's
    * parameters; the result must be a WidgetAddFlowCallbacks.
    */
   public static WidgetAddFlowCallbacks provideAccountState(AccountModule accountModule,
       AccountRepository accountRepository, FeatureLimitHelper featureLimitHelper) {
      return (WidgetAddFlowCallbacks) ClassRegistry.checkNotNull(accountModule.provideAccountBilling(accountRepository, featureLimitHelper));
   }
}
